/*
 * A single shared browser callback that, when a web view attaches, installs a chrome client that
 * remembers the fullscreen custom-view callback, and registers a "deleteMostVisited" bridge
 * handler. That handler counts the stored items on the IO dispatcher and shows a confirmation
 * dialog only if some exist. On confirmation it clears them and then answers the page. bridgeReady
 * is true between attach and detach, and handleUrl forwards URLs to the fragment only in that
 * window.
 */
package app.browser.download

import android.view.View
import android.webkit.WebChromeClient
import androidx.lifecycle.lifecycleScope
import app.jsbridge.BridgeCallback
import app.jsbridge.BridgeHandler
import app.connect.dialog.ConfirmDialog
import app.browser.facade.BrowserFacade
import app.browser.webclient.ChromeClientDefaults
import com.lib.browser.pojo.VideoParseInfo
import com.lib.browser.view.BrowserWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The private constructor plus the companion instance gives one object, so bridgeReady and the
 * stored callback are shared by every caller.
 */
class BrowserMainEventImpl private constructor() : BrowserCallbackAdapter() {

    /**
     * Holds the callback from whichever onShowCustomView overload ran last. hideCustomView uses
     * it, and nothing here clears it.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    @JvmField
    var bridgeReady: Boolean = false

    companion object {
        val instance = BrowserMainEventImpl()
    }

    override fun onWebViewAttached(webView: BrowserWebView) {
        webView.setBrowserChromeClient(object : ChromeClientDefaults() {
            override fun onShowCustomView(
                view: View,
                callback: WebChromeClient.CustomViewCallback
            ) {
                super.onShowCustomView(view, callback)
                customViewCallback = callback
            }

            // This overload can receive a null callback and still overwrites the stored one, which
            // turns a later hideCustomView into a no-op.
            override fun onShowCustomView(
                view: View,
                requestedOrientation: Int,
                callback: WebChromeClient.CustomViewCallback?
            ) {
                super.onShowCustomView(view, requestedOrientation, callback)
                customViewCallback = callback
            }
        })
        // If no fragment is held when the page calls, or the count is zero, the handler never
        // calls callback, so the page gets no reply.
        webView.bridgeHelper.registerHandler("deleteMostVisited", object : BridgeHandler {
            override fun handle(data: String?, callback: BridgeCallback) {
                fragmentRef.get()?.let { fragment ->
                    val activity = fragment.requireActivity()

                    // 协程流式调用
                    activity.lifecycleScope.launch {
                        // 切换到 IO 线程执行耗时操作
                        val itemCount = withContext(Dispatchers.IO) {
                            BrowserFacade.createViewBinder().count()
                        }

                        if (itemCount > 0) {
                            // 切换回主线程显示 UI
                            withContext(Dispatchers.Main) {
                                ConfirmDialog(activity) {
                                    clearMostVisited(callback)
                                }.show()
                            }
                        }
                    }
                }
            }
        }
        )
        // Set only after the handler is registered, so handleUrl never visits a page before the
        // bridge exists.
        bridgeReady = true
    }

    override fun onWebViewDetached(webView: BrowserWebView) {
        bridgeReady = false
    }

    override fun onParseInfo(videoParseInfo: VideoParseInfo) {
    }


    /**
     * Runs in the fragment's lifecycleScope, so the clear and the reply are both skipped when no
     * fragment is held. The page receives "1" about 500 ms after the clear finishes.
     */
    private fun clearMostVisited(callback: BridgeCallback) {
        fragmentRef.get()?.let { fragment ->
            // 协程流式调用
            fragment.lifecycleScope.launch {

                // 切换到 IO 线程删除数据
                withContext(Dispatchers.IO) {
                    BrowserFacade.createViewBinder().clear()
                }

                // 延迟
                delay(500)

                callback.onResult("1")

            }
        }
    }

    fun hideCustomView() {
        if (customViewCallback != null)
            customViewCallback!!.onCustomViewHidden()
    }

    override fun onDestroy() {
    }

    /**
     * Returns true only when the fragment took the URL. Returns false when no fragment is held or
     * no web view is attached, leaving the URL to the caller.
     */
    fun handleUrl(url: String): Boolean {
        fragmentRef.get()?.let { fragment ->
            if (bridgeReady) {
                fragment.visit(url)
                return true
            }
        }
        return false
    }

    override fun onCustomViewShown(view: View) {
    }
    override fun onBack() {
    }
    override fun onTabStateChanged(tabCount: Int, usesFullTabs: Boolean) {
    }
    override fun onUrlChanged(source: String) {
    }
    override fun onCustomViewHidden(view: View) {
    }

}
