/*
 * Checks that a flag tap relabels the login screen, dims only the chosen flag, and is remembered
 * by a login screen created later. Its dialogs follow the choice. A second flag tap carries over
 * to RegisterActivity, which gets no language in its intent.
 */
package com.midazo.fafa368

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /**
     * Started while the instance is built, so the settings point at it before any activity is
     * created; JUnit makes a new instance for each test.
     */
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun texts(activity: LoginActivity) = listOf(R.id.tvProgressbar, R.id.btnRegister)
        .map { activity.findViewById<TextView>(it).text.toString() }

    @Test
    fun flagsSwitchTheTextsAndTheChoiceIsKept() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.ivFlagTh).performClick()
        assertEquals(listOf("เข้าสู่ระบบ", "ลงทะเบียน"), texts(login))
        val flags = listOf(R.id.ivFlagId, R.id.ivFlagEn, R.id.ivFlagTh, R.id.ivFlagCn, R.id.ivFlagHk, R.id.ivFlagKh,
            R.id.ivFlagKr, R.id.ivFlagVn, R.id.ivFlagMa)
        // Only the chosen flag drops to half opacity; Th is third in the list above, so 0.5 is
        // third.
        assertEquals(listOf(1f, 1f, 0.5f, 1f, 1f, 1f, 1f, 1f, 1f), flags.map { login.findViewById<View>(it).alpha })

        val next = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(listOf("เข้าสู่ระบบ", "ลงทะเบียน"), texts(next))
        // Empty fields give the Thai empty-data message, asserted without waiting, so it appears
        // at once.
        next.login("", "")
        assertEquals("ไม่มีข้อมูล\nกรุณากรอกข้อมูลของคุณ", dialogText())

        next.findViewById<View>(R.id.ivFlagId).performClick()
        assertEquals(listOf("Masuk", "Daftar"), texts(next))
        // The intent carries no language, so RegisterActivity must take the Indonesian choice from
        // the saved preference.
        val intent = Intent(login, RegisterActivity::class.java)
            .putExtra("pubIP", "192.0.2.2").putExtra("httpUri", backend.url()).putExtra("newtab", "")
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        // With every field empty, the username message comes first.
        register.findViewById<View>(R.id.btnRegisterProgress).performClick()
        assertEquals("Salah\nSilakan masukkan nama pengguna", dialogText())
    }
}
