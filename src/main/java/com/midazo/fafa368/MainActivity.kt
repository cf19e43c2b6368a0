/*
 * Takes the site address, the keys and a "##"-separated list of new-tab markers from its intent
 * extras, and loads the site with the keys added as a query parameter. A link whose address
 * contains any marker is opened by an outside app instead of the WebView. Back replaces this
 * screen with the login screen, passing hello set to "99".
 */
package com.midazo.fafa368

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Shows the site in a WebView, logged in by the keys; links of the site's new tabs open outside. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Empty pieces are dropped: a missing or empty extra would otherwise give [""], and since
        // every address contains "", every link would leave the WebView.
        val newtab = intent.getStringExtra("newtab").orEmpty().split("##").filter { it.isNotEmpty() }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (newtab.none { url.contains(it) })
                    return false
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }
        setContentView(webView)
        // appendQueryParameter percent-encodes the keys, but their . _ - characters pass
        // unchanged, as MainActivityTest expects.
        val uri = Uri.parse(intent.getStringExtra("httpUri")).buildUpon()
            .appendQueryParameter("keys", intent.getStringExtra("keys")).build()
        webView.loadUrl(uri.toString())
    }

    override fun onBackPressed() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("hello", "99")
        startActivity(intent)
        finish()
    }
}
