package com.lib.browser.view

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.jsbridge.BridgeCallback
import app.jsbridge.BridgeHandler
import org.json.JSONObject

/**
 * The JS bridge of one WebView. The page calls
 * `window.hidexBridge.callHandler(name, data, callbackId)`; the handler registered under name runs
 * on the main thread and its answer goes back to `window.hidexJs.onResult(callbackId, text)`.
 */
class JsBridgeHelper(private val webView: WebView) {

    private val handlers = HashMap<String, BridgeHandler>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }

    @JavascriptInterface
    fun callHandler(name: String, data: String?, callbackId: String?) {
        mainHandler.post {
            val handler = handlers[name] ?: return@post
            handler.handle(data, BridgeCallback { result -> sendResult(callbackId, result) })
        }
    }

    private fun sendResult(callbackId: String?, result: String?) {
        if (callbackId.isNullOrEmpty()) return
        val script = "window.hidexJs && window.hidexJs.onResult(" +
                JSONObject.quote(callbackId) + "," + JSONObject.quote(result ?: "") + ")"
        mainHandler.post { webView.evaluateJavascript(script, null) }
    }

    companion object {
        const val NAME = "hidexBridge"
    }
}
