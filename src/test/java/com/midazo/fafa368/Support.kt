package com.midazo.fafa368

import android.os.Looper
import android.util.Base64
import android.widget.TextView
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.time.Duration
import javax.crypto.Cipher
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.Backend

/** Starts the backend stand-in on a free port of 127.0.0.1 and points the app's settings at it. */
fun startBackend(androidVersion: String = "1.0"): Backend {
    // Port 0 lets the system pick a free port; url() then reports the chosen one.
    val backend = Backend(0, androidVersion)
    // System properties are shared by the whole JVM, so the most recently started backend is the
    // one the app reaches; GlobalVariable reads them on every call.
    System.setProperty("backend.url", backend.url())
    System.setProperty("ipservice.url", backend.url() + "ip")
    return backend
}

/** Runs the main looper until the condition holds, as the answers of the stand-in arrive on it. */
fun await(condition: () -> Boolean) {
    // Polls every 20 ms for up to 10 s, idling the main looper each time so posted answers get
    // handled; the final check fails the test with its message if time ran out.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue("condition not met in time", condition())
}

/**
 * Advances the looper's clock and runs tasks that fall due within that time, without real waiting.
 */
fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Starts LoginActivity and waits for app info, the public IP and the 3 s re-read of it. */
fun openLogin(): LoginActivity {
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    await { activity.getPreferences(0).contains("publicip") && activity.httpUri.isNotEmpty() }
    idleFor(3)
    return activity
}

/** The title and message of the latest dialog, on two lines. */
fun dialogText(): String {
    // Gives "" when no dialog has been shown, so a comparison fails instead of throwing.
    val dialog = ShadowDialog.getLatestDialog() ?: return ""
    return "${dialog.findViewById<TextView>(R.id.tvTitle).text}\n${dialog.findViewById<TextView>(R.id.tvContent).text}"
}

/** Decrypts the keys an activity hands to MainActivity with the private half of GlobalVariable's key. */
fun decrypt(keys: String): String {
    val pem = Backend::class.java.getResource("/private_key.txt")!!.readText()
    val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)))
    val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.DECRYPT_MODE, key)
    // Undoes the app's swap of + / = for . _ -, which keeps the keys intact in a query string; for
    // example "a.b_c-" becomes "a+b/c=".
    val raw = keys.replace(".", "+").replace("_", "/").replace("-", "=")
    return String(cipher.doFinal(Base64.decode(raw, Base64.DEFAULT)))
}
