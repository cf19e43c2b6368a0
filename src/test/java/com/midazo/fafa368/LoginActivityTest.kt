package com.midazo.fafa368

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.Backend

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Set by open() or directly in a test; every test must start one, since stop() reads it after
     * each test.
     */
    private lateinit var backend: Backend

    @After
    fun stop() = backend.stop()

    private fun open(androidVersion: String = "1.0"): LoginActivity {
        backend = startBackend(androidVersion)
        return openLogin()
    }

    private fun tapLogin(activity: LoginActivity, user: String, pass: String) {
        activity.findViewById<EditText>(R.id.txtusername).setText(user)
        activity.findViewById<EditText>(R.id.txtpwd).setText(pass)
        // btnLoginProgress is a FrameLayout, so the container is clicked rather than a Button.
        activity.findViewById<View>(R.id.btnLoginProgress).performClick()
    }

    @Test
    fun openShowsVersionAndGetsAppInfoAndPublicIp() {
        backend = startBackend()
        // Built without openLogin, and its wait below omits the 3 s step, so the first public IP
        // read is still in effect.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val progress = activity.findViewById<View>(R.id.proCircular)
        assertEquals("v1.0", activity.findViewById<TextView>(R.id.tvVersion).text.toString())
        await { activity.getPreferences(0).contains("publicip") && activity.httpUri.isNotEmpty() }
        assertEquals(backend.url(), activity.httpUri)
        assertEquals("livechat##line.me", activity.newtab)
        activity.findViewById<View>(R.id.btnLoginProgress).performClick()
        assertEquals("held while the IP reads 127.0.0.1", View.GONE, progress.visibility)

        idleFor(3)
        assertNotEquals("127.0.0.1", activity.pubIP)
        assertEquals(activity.getPreferences(0).getString("publicip", ""), activity.pubIP)
        // With the settled IP, the same tap is accepted and shows the progress.
        activity.findViewById<View>(R.id.btnLoginProgress).performClick()
        assertEquals(View.VISIBLE, progress.visibility)
    }

    @Test
    fun loginOpensMainWithKeysAndRemembersCredentials() {
        val activity = open()
        backend.signup(mapOf("username" to "alice", "password" to activity.md5("secret"), "currency" to "1",
            "tel" to "0812", "bankacc" to "111"))
        tapLogin(activity, "alice", "secret")
        // The login answer arrives later; await idles the main looper until the start of
        // MainActivity is recorded.
        await { shadowOf(activity).peekNextStartedActivity() != null }

        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(backend.url(), main.getStringExtra("httpUri"))
        assertEquals("livechat##line.me", main.getStringExtra("newtab"))
        val sessid = main.getStringExtra("sessid")!!
        assertEquals("1", main.getStringExtra("userid"))
        assertEquals("1**alice**secret**${activity.pubIP}**android**$sessid**1", decrypt(main.getStringExtra("keys")!!))
        assertTrue(activity.isFinishing)

        // A new instance of the same activity class shares getPreferences' file, so it shows the
        // credentials the successful login saved.
        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("alice", next.findViewById<EditText>(R.id.txtusername).text.toString())
        assertEquals("secret", next.findViewById<EditText>(R.id.txtpwd).text.toString())
    }

    @Test
    fun loginMessages() {
        val activity = open()
        // Empty fields are rejected before any request, so the dialog is checked without waiting.
        tapLogin(activity, "", "")
        assertEquals("Data empty\nPlease input your data", dialogText())

        tapLogin(activity, "nobody", "wrong")
        await { dialogText().endsWith("Username and password not match") }

        // With no active network, ConnectionDetector reports offline and the dialog appears before
        // any request; the fields are filled, so the empty-data check passes first.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tapLogin(activity, "nobody", "wrong")
        assertEquals("No internet connection\nPlease turn on your internet", dialogText())
    }

    @Test
    fun otherVersionShowsInstallDialog() {
        val activity = open("2.0")
        tapLogin(activity, "alice", "secret")
        // A login tap under a differing version shows the install dialog instead of logging in.
        await { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.btnInstall) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.btnCloseInstall).performClick()
        assertFalse(dialog.isShowing)

        // Register checks the version too, so a second install dialog follows; the wait is for a
        // dialog other than the closed one.
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        await { ShadowDialog.getLatestDialog() != dialog }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnInstall).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(backend.url() + "app.apk", view.dataString)
    }

    @Test
    fun registerOpensRegisterScreen() {
        val activity = open()
        // With matching versions, the tap starts RegisterActivity at once and hands on pubIP,
        // httpUri and newtab.
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        val register = shadowOf(activity).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        assertEquals(activity.pubIP, register.getStringExtra("pubIP"))
        assertEquals(backend.url(), register.getStringExtra("httpUri"))
        assertEquals("livechat##line.me", register.getStringExtra("newtab"))

        // A tap while the app info's version still differs asks for it again, then opens the register screen.
        activity.apiVersion = ""
        activity.findViewById<Button>(R.id.btnRegister).performClick()
        // This time the start follows a fresh app_info answer, hence the wait.
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, next.component!!.className)
        assertEquals(activity.pubIP, next.getStringExtra("pubIP"))
    }
}
