/*
 * Shows the privacy policy in a WebView with JavaScript, a wide viewport and pinch zoom without
 * on-screen buttons. A progress bar's width follows the load progress as a share of the screen
 * width. The bar is hidden at 100 percent. Exceptions from super.onCreate and from destroying the
 * WebView are logged rather than thrown.
 */
package com.garnorio.logic.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import app.core.module.device.ScreenMetrics
import com.free.vpn.library.base.BaseActivity
import com.garnorio.logic.R

class PrivacyActivity : BaseActivity(R.layout.activity_privacy){
    override fun initViews() {
        // 设置标题
        val title = this.getString(R.string.private_policy)
        this.setActionBar(title)
        // 设置 WebView
        findViewById<WebView>(R.id.wbPrivacy)!!.settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wbPrivacy)!!.settings.useWideViewPort = true
        findViewById<WebView>(R.id.wbPrivacy)!!.settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wbPrivacy)!!.settings.setSupportZoom(true)
        findViewById<WebView>(R.id.wbPrivacy)!!.settings.builtInZoomControls = true
        findViewById<WebView>(R.id.wbPrivacy)!!.settings.displayZoomControls = false
        findViewById<WebView>(R.id.wbPrivacy)!!.webViewClient = PrivacyWebViewClient()
        // The screen width is read once, and every progress update scales against it.
        val screenWidth = ScreenMetrics.getScreenWidth(context = this)
        findViewById<WebView>(R.id.wbPrivacy)!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                val lp: ViewGroup.LayoutParams = findViewById<LinearLayout>(R.id.lyWebProgress)!!.layoutParams
                // Multiplying before dividing keeps integer precision. With a width of 1080 and
                // progress 45, the bar is 48600 / 100 = 486 px, while 45 / 100 would give 0.
                lp.width = screenWidth * newProgress / 100
                findViewById<LinearLayout>(R.id.lyWebProgress)!!.layoutParams = lp
                // A progress value below 100 from a later load shows the bar again.
                if (newProgress == 100) {
                    findViewById<LinearLayout>(R.id.lyWebProgress)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.lyWebProgress)!!.visibility = View.VISIBLE
                }
            }
        }

        // The base comes from the "app.server.local" system property, with a fixed default host
        // when it is unset, and "/privacy.html" is appended.
        findViewById<WebView>(R.id.wbPrivacy)!!.loadUrl(System.getProperty("app.server.local", "https://www.policy-host.example") + "/privacy.html")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A failure in the base setup is logged and not rethrown, so the activity does not crash
        // from here.
        try {
            super.onCreate(savedInstanceState)
        }catch (e: Throwable){
            log("onCreate error", e, false)
        }
    }

    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and any error while doing so is
            // only logged.
            val webView = findViewById<WebView>(R.id.wbPrivacy)
            webView.destroy()
        }catch (e: Throwable){
            logException(e)
        }
        super.onDestroy()
    }

}
