/*
 * Loads the privacy policy's HTML from a string resource into the WebView, as UTF-8 text with no
 * base URL.
 */
package com.elrelin.camscanner.ui.policy

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.elrelin.pdf.camera.scanner.R

/** Shows the privacy policy. */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, getString(R.string.privacy_policy_html), "text/html", "UTF-8", null)
    }
}
