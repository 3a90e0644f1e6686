/*
 * Shows one web page under a title bar whose back button finishes the screen. The "url" extra goes
 * through resolve first. Values starting with "http" or "file:" load as given, and any other value
 * is looked up as a key in KeyValueStore. A null or empty result loads nothing. start leaves
 * opening the screen to WebViewLauncher.
 */
package com.webview.host.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.core.util.KeyValueStore
import app.privacy.core.core.dialog.WebViewLauncher
import com.privolix.replacement.hjzstch.R

/**
 * Shows a web page under a title bar. The "url" extra is either an address or the key under which
 * the agreement link was stored (privacy_agreement, user_agreement, ...).
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        val url = resolve(intent.getStringExtra("url"))
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
    }

    companion object {
        /**
         * For example, "user_agreement" becomes whatever address is stored under that key, while
         * null passes through as null.
         */
        fun resolve(keyOrUrl: String?): String? =
            if (keyOrUrl == null || keyOrUrl.startsWith("http") || keyOrUrl.startsWith("file:")) keyOrUrl
            else KeyValueStore.getString(keyOrUrl)

        fun start(context: Context, keyOrUrl: String, title: String, type: Int = 0) =
            WebViewLauncher.openWebView(context, keyOrUrl, title, type)
    }
}
