/*
 * Walks the login screen's view tree depth-first from linear_login and prints one line per visible
 * view that has an id, adding the text and the hint for text views.
 */
package com.midazo.fafa368

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start on this machine, not a test: does the host's part. Starts the backend stand-in on
 * 127.0.0.1, points the app's settings at it, creates LoginActivity under Robolectric and prints what
 * the screen shows. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val backend = startBackend()
        val activity = openLogin()
        println("LoginActivity, app info from ${activity.httpUri}, public IP ${activity.pubIP}")
        show(activity.findViewById(R.id.linear_login))
        backend.stop()
    }

    private fun show(view: View) {
        // The check covers only the view itself, so a hidden or id-less parent is not printed, but
        // its children are still walked, and a visible child with an id still prints.
        if (view.id != View.NO_ID && view.visibility == View.VISIBLE) {
            val text = (view as? TextView)?.let { " \"${it.text}\"" + (it.hint?.let { hint -> " hint \"$hint\"" } ?: "") }
            println("  ${view.resources.getResourceEntryName(view.id)} (${view.javaClass.simpleName})${text ?: ""}")
        }
        if (view is ViewGroup)
            for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
