package com.lib.browser.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import app.browser.facade.PageFinishListener
import app.browser.webclient.ChromeClientDefaults
import app.jsbridge.BridgeHandler
import app.webview.ListenerWebViewClient
import app.webview.UrlLoader
import app.webview.WebChromeEventHub
import app.webview.WebViewClientCallbacks

/**
 * One tab's page: a FrameLayout owning its WebView. The WebView's client and chrome client are the
 * listener hubs, so every part of the browser adds its own listener here.
 */
@SuppressLint("SetJavaScriptEnabled")
class BrowserWebView(context: Context) : FrameLayout(context) {

    val webView: WebView = WebView(context)
    private val webViewClient = ListenerWebViewClient()
    private val chromeClient = WebChromeEventHub()
    private var webClient: WebViewClientCallbacks? = null
    private val urlLoader: PageFinishListener = UrlLoader(context)
    val bridgeHelper = JsBridgeHelper(webView)

    val url: String?
        get() = webView.url

    /** Set while the page's analysis (the analyze button's) runs, until its result comes back. */
    var analyzing = false

    fun isAnalyzing(): Boolean = analyzing

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        webView.addJavascriptInterface(bridgeHelper, JsBridgeHelper.NAME)
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun addWebViewListener(listener: WebViewClientCallbacks) {
        webViewClient.addListener(listener)
    }

    fun removeWebViewListener(listener: WebViewClientCallbacks) {
        webViewClient.removeListener(listener)
    }

    /**
     * The page's own client: it is asked before every listener, so a URL it claims reaches no one
     * else. A client set earlier is replaced.
     */
    fun setWebClient(client: WebViewClientCallbacks) {
        webClient?.let { webViewClient.removeListener(it) }
        webClient = client
        if (!webViewClient.listeners.contains(client)) {
            webViewClient.listeners.add(0, client)
        }
    }

    fun removeWebClient(client: WebViewClientCallbacks) {
        webViewClient.removeListener(client)
        if (webClient == client) {
            webClient = null
        }
    }

    fun setBrowserChromeClient(client: ChromeClientDefaults) {
        chromeClient.addListener(client)
    }

    fun registerHandler(name: String, handler: BridgeHandler) {
        bridgeHelper.registerHandler(name, handler)
    }

    /**
     * Routes the URL: scripts run in the page, mail and intent links go to other apps, the rest
     * loads here.
     */
    fun loadUrl(url: String) {
        urlLoader.onPageFinished(webView, url)
    }

    fun canRefresh(): Boolean = !webView.url.isNullOrEmpty()

    fun refresh() {
        webView.reload()
    }

    fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        webViewClient.clearListeners()
        chromeClient.clearListeners()
        webView.stopLoading()
        webView.destroy()
    }
}
