// Stand-in for the accessors that the Kotlin Android Extensions plugin generated from
// res/layout/alert_dialog_internet.xml (the plugin cannot run under Maven): one per view the app uses.
package kotlinx.android.synthetic.main.alert_dialog_internet.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.midazo.fafa368.R

val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val View.tvContent: TextView get() = findViewById(R.id.tvContent)
val View.btnCloseInternet: Button get() = findViewById(R.id.btnCloseInternet)
val View.btnCancel: Button get() = findViewById(R.id.btnCancel)
