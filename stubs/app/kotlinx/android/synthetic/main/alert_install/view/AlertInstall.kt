// Stand-in for the accessors that the Kotlin Android Extensions plugin generated from
// res/layout/alert_install.xml (the plugin cannot run under Maven): one per view the app uses.
package kotlinx.android.synthetic.main.alert_install.view

import android.view.View
import android.widget.Button
import com.midazo.fafa368.R

val View.btnInstall: Button get() = findViewById(R.id.btnInstall)
val View.btnCloseInstall: Button get() = findViewById(R.id.btnCloseInstall)
