/*
 * Opens MainActivity with a made-up keys string and checks the address it loads and the routing of
 * new-tab links. It also checks that back returns to a login screen that then clears the saved
 * credentials.
 */
package com.midazo.fafa368

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Started while the instance is built, so the settings point at it before any activity opens;
     * site ends in "/".
     */
    private val backend = startBackend()
    private val site = backend.url()

    @After
    fun stop() = backend.stop()

    private fun open(): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("httpUri", site).putExtra("keys", "a.b_c-").putExtra("newtab", "livechat##line.me")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsSiteWithKeysAndOpensNewTabLinksOutside() {
        val activity = open()
        // MainActivity sets a bare WebView as its content, so the WebView is the content frame's
        // first child.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(site + "?keys=a.b_c-", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        // A site address contains no marker, so false lets the WebView load it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, site + "game"))
        // An address containing a marker goes to an outside ACTION_VIEW intent, and true tells the
        // WebView it is handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://line.me/R/ti/p/x"))
        val outside = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://line.me/R/ti/p/x", outside.dataString)
    }

    @Test
    fun backLogsOut() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Credentials are saved first, to show that the hello extra later clears them.
        login.savePreferences("alice", "secret")
        val activity = open()
        activity.onBackPressed()
        val back = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, back.component!!.className)
        assertEquals("99", back.getStringExtra("hello"))
        assertTrue(activity.isFinishing)

        // The login screen is created with the intent back produced; the fresh one after it must
        // then show empty fields.
        Robolectric.buildActivity(LoginActivity::class.java, back).setup()
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("", next.findViewById<EditText>(R.id.txtusername).text.toString())
        assertEquals("", next.findViewById<EditText>(R.id.txtpwd).text.toString())
    }
}
