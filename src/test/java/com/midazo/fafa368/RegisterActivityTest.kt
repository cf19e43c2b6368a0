package com.midazo.fafa368

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    /** Opens the register screen as the login screen hands it on, and waits for the currencies. */
    private fun open(): RegisterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java)
            .putExtra("pubIP", "192.0.2.2").putExtra("httpUri", backend.url()).putExtra("newtab", "livechat##line.me")
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        // curId reads "0" until bank_acc has been answered and the first currency selected.
        await { activity.curId != "0" }
        return activity
    }

    private fun fill(activity: RegisterActivity, username: String, code: String, password2: String = "pw123") {
        for ((id, text) in listOf(R.id.txtaccname to username, R.id.txtpwd to "pw123", R.id.txtconpwd to password2,
                R.id.txtBankAcc to "222", R.id.txtPhoneNum to "0899", R.id.txtconcode to code))
            activity.findViewById<EditText>(id).setText(text)
        activity.findViewById<View>(R.id.btnRegisterProgress).performClick()
    }

    /**
     * The code the screen expects is the text of btnshowcode.
     */
    private fun captcha(activity: RegisterActivity) = activity.findViewById<Button>(R.id.btnshowcode).text.toString()

    @Test
    fun currenciesOfTypeTwoOncePerNameFillTheSpinner() {
        val activity = open()
        val spinner = activity.findViewById<Spinner>(R.id.spnCurrency)
        val adapter = spinner.adapter as com.midazo.fafa368.adapter.CustomAdapter
        assertEquals(listOf("IDR", "THB", "MYR"), (0 until adapter.count).map { adapter.getItem(it)!!.getName() })
        assertEquals("1", activity.curId)
        // Position 2 is MYR, whose id is 5; the spinner posts its selection callback to the
        // looper, hence the wait.
        spinner.setSelection(2)
        await { activity.curId == "5" }
    }

    @Test
    fun captchaChangesOnTap() {
        val activity = open()
        val codes = (1..3).map { activity.findViewById<Button>(R.id.btnshowcode).performClick(); captcha(activity) }
        // Codes are four digits from 1 to 9; the second check needs at least two distinct codes
        // among the three taps.
        assertTrue(codes.all { it.matches(Regex("[1-9]{4}")) })
        assertTrue(codes.toSet().size > 1)
    }

    @Test
    fun validationMessages() {
        val activity = open()
        fill(activity, "", captcha(activity))
        // Checks come in order (username, then password match, then code), each case filling the
        // earlier fields validly; "0000" can never match, since codes hold no zero.
        assertEquals("Incorrect\nPlease enter data username", dialogText())
        fill(activity, "bob", captcha(activity), "other")
        assertEquals("Incorrect\nYour password not match", dialogText())
        fill(activity, "bob", "0000")
        assertEquals("Incorrect\nYour code not match", dialogText())
    }

    @Test
    fun registerLogsInAndOpensMain() {
        val activity = open()
        fill(activity, "bob", captcha(activity))
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(backend.url(), main.getStringExtra("httpUri"))
        val sessid = main.getStringExtra("sessid")
        // The password appears as typed, and the IP is the pubIP extra handed in, not one read by
        // this screen.
        assertEquals("1**bob**pw123**192.0.2.2**android**$sessid**1", decrypt(main.getStringExtra("keys")!!))
        // A sign-up does not save the password in the register screen's preferences.
        assertEquals(null, activity.getPreferences(0).getString("password", null))

        val again = open()
        fill(again, "bob", captcha(again))
        await { dialogText() == "Warning\nUsername has been used" }
    }

    @Test
    fun backReturnsToLogin() {
        val activity = open()
        activity.findViewById<Button>(R.id.btnBack).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
