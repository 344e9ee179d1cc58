/*
 * Loads the URL from the intent into a JavaScript-enabled WebView. A progress bar appears when a
 * page starts, follows the load percentage and hides when the page finishes. open() starts it from
 * the application context. The fullscreen extra hides both the action bar and the status bar. Back
 * walks through the page history before leaving the screen.
 */
package com.garnorio.logic.main

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication

/**
 * Opens an operation's web page in an in-app WebView, full screen when asked.
 */
class WebviewActivity : AppCompatActivity(R.layout.activity_webview) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is true, so an intent without the extra also opens full screen.
        if (intent.getBooleanExtra(EXTRA_FULLSCREEN, true)) {
            supportActionBar?.hide()
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        val progress = findViewById<ProgressBar>(R.id.progressBar)!!
        val webView = findViewById<WebView>(R.id.webView)!!
        webView.settings.javaScriptEnabled = true
        // The client shows and hides the bar at page boundaries, while the chrome client below
        // fills in the percentage in between.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progress.progress = newProgress
            }
        }
        // With no URL extra, onCreate returns here and the WebView stays empty.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: return)
    }

    /**
     * Back leaves the activity only once the WebView has no earlier page to return to.
     */
    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)!!
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_FULLSCREEN = "fullscreen"

        fun open(url: String, fullscreen: Boolean) {
            // This is the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
            // required for startActivity to work.
            val context = VpnApplication.getApplication()
            context.startActivity(Intent(context, WebviewActivity::class.java)
                    .putExtra(EXTRA_URL, url).putExtra(EXTRA_FULLSCREEN, fullscreen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
