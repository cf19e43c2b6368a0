// Stand-in for the accessors that the Kotlin Android Extensions plugin generated from
// res/layout/activity_login.xml (the plugin cannot run under Maven): one per view the app uses.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.midazo.fafa368.R

/**
 * Each read calls findViewById anew, whereas the plugin's accessors keep found views in a
 * per-activity cache.
 */
val Activity.linear_login: LinearLayout get() = findViewById(R.id.linear_login)
val Activity.txtusername: EditText get() = findViewById(R.id.txtusername)
val Activity.txtpwd: EditText get() = findViewById(R.id.txtpwd)
val Activity.btnRegister: Button get() = findViewById(R.id.btnRegister)
val Activity.btnLoginProgress: FrameLayout get() = findViewById(R.id.btnLoginProgress)
val Activity.tvVersion: TextView get() = findViewById(R.id.tvVersion)
val Activity.ivFlagId: TextView get() = findViewById(R.id.ivFlagId)
val Activity.ivFlagEn: TextView get() = findViewById(R.id.ivFlagEn)
val Activity.ivFlagTh: TextView get() = findViewById(R.id.ivFlagTh)
val Activity.ivFlagCn: TextView get() = findViewById(R.id.ivFlagCn)
val Activity.ivFlagHk: TextView get() = findViewById(R.id.ivFlagHk)
val Activity.ivFlagKh: TextView get() = findViewById(R.id.ivFlagKh)
val Activity.ivFlagKr: TextView get() = findViewById(R.id.ivFlagKr)
val Activity.ivFlagVn: TextView get() = findViewById(R.id.ivFlagVn)
val Activity.ivFlagMa: TextView get() = findViewById(R.id.ivFlagMa)
