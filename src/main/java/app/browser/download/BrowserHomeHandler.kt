/*
 * Connects a browser fragment's local home page to native code through the JavaScript bridge and
 * URL interception. On fragment creation it records the bundled home page in history. When the web
 * view attaches, it registers bridge handlers for bookmarks, images, deletion and shortcut clicks,
 * and installs a web client that turns special URLs into in-app navigation. The client is kept so
 * that detaching removes that same instance, and destroy clears the helper's icon cache.
 */
package app.browser.download

import android.annotation.TargetApi
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.lib.browser.R
import com.lib.browser.page.BrowserBookmarkFragmentArgs
import com.lib.browser.page.BrowserFragment
import com.lib.browser.view.BrowserWebView
import app.device.ad.AppPref
import app.browser.facade.BrowserFacade
import app.browser.webclient.WebClientDefaults
import app.webview.WebViewClientCallbacks
import app.jsbridge.BridgeCallback
import app.jsbridge.BridgeHandler
import app.common.support.log.core.logger.Logger
import org.json.JSONObject

/**
 * 书签栏处理
 */
class BrowserHomeHandler : BrowserCallbackAdapter() {

    /**
     * Holds the client installed in onWebViewAttached so onWebViewDetached can remove exactly that
     * instance; it is null before the first attach.
     */
    private var bookmarkClient: WebViewClientCallbacks? = null

    override fun onFragmentCreated(fragment: BrowserFragment, savedInstanceState: Bundle?) {
        super.onFragmentCreated(fragment, savedInstanceState)
        // Records the bundled asset page under the title "Home" each time a fragment is created.
        BrowserFacade.saveHistory("file:///android_asset/index.html", "Home")
    }

    override fun onWebViewAttached(webView: BrowserWebView) {
        //获取全部书签
        webView.registerHandler(
            "getAllBookmark",
            object : BridgeHandler {
                override fun handle(data: String?, callback: BridgeCallback) {
                    Logger.log("BrowserHomeBiz", "getAllBookmark registerHandler");
                    val fragment = fragmentRef.get() as BrowserFragment?
                    if (fragment != null) {
                        // launchWhenStarted suspends the block until the fragment is at least
                        // STARTED, so the bookmark JSON is built and sent only while it is
                        // visible; lifecycleScope cancels it on destroy.
                        fragment.lifecycleScope.launchWhenStarted {
                            // The preference decides whether the helper includes most-visited
                            // entries, while the second argument is always true.
                            val isMostVisit = AppPref.browserShowMostVisit;
                            val bookmarks = BrowserHomeHelper.getJson(isMostVisit, true);
                            callback.onResult(bookmarks)
                        }
                    }
                }
            }
        )

        //获取图片
        webView.registerHandler(
            "getImage",
            object : BridgeHandler {
                override fun handle(data: String?, callback: BridgeCallback) {
                    // If the fragment is gone or data is null, the handler returns without ever
                    // calling the callback.
                    val fragment = fragmentRef.get() as Fragment? ?: return
                    BrowserHomeHelper.handleImageRequest(fragment, data ?: return, callback)
                }
            }
        )

        //删除一个书签
        webView.registerHandler(
            "deleteBookmark",
            object : BridgeHandler {
                override fun handle(data: String?, callback: BridgeCallback) {
                    Logger.log("BrowserHomeBiz", "deleteBookmark registerHandler");
                    val fragment = fragmentRef.get() as BrowserFragment?
                    if (fragment != null) {
                        fragment.lifecycleScope.launchWhenStarted {
                            // data carries the numeric id as text, so "42" becomes 42L; the helper
                            // gets the callback and answers the page itself.
                            BrowserHomeHelper.deleteVisitedById(data?.toLong()!!, callback)
                        }
                    }
                }
            }
        )

        //点击快捷方式
        webView.registerHandler("clickBookmark",ClickShortcutHandler)

        // Attaching assumes the weak reference still holds a BrowserFragment.
        val fragment = fragmentRef.get() as BrowserFragment
        // The refer value is read once here and passed to both bookmark destinations.
        val ref = fragment.args.refer;
        val bookmarkClient = object : WebClientDefaults() {
            // This request overload exists from API 21; it reduces the request to its URL string
            // so both overloads share one rule set.
            @TargetApi(21)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                return shouldOverrideUrlLoading(view, url)
            }

            // Returning true consumes the URL. The two internal URLs open the bookmark or
            // home-settings screen, and the video prefix is swallowed without loading. Any other
            // URL returns false, so the WebView loads it normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if ("hidex://browser_bookmark" == url) {
                    fragment.navigate(R.id.action_browserFragment_to_browserBookmarkFragment, BrowserBookmarkFragmentArgs(ref).toBundle())
                    return true
                }

                if ("hidex://browser_home_manage" == url) {
                    fragment.navigate(
                        R.id.action_browserFragment_to_browserHomeSettingFragment,
                        BrowserBookmarkFragmentArgs(ref).toBundle()
                    )
                    return true
                }
                // The match is by prefix, so any path or query after it is blocked as well.
                if (url.startsWith("playit://playerv2/video")){
                    return true
                }
                return false
            }
        }
        webView.setWebClient(bookmarkClient)
        this.bookmarkClient = bookmarkClient
    }

    override fun onWebViewDetached(webView: BrowserWebView) {
        // Removes only the client this handler added, leaving other clients on the view in place.
        bookmarkClient?.let { webView.removeWebClient(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        BrowserHomeHelper.clearIconCache()
    }

    /**
     * 点击快捷方式
     */
    object ClickShortcutHandler : BridgeHandler {
        /**
         * Copies every key of the JSON payload into a string map, then answers the page with an
         * empty string.
         */
        override fun handle(data: String?, callback: BridgeCallback) {
            Logger.log("BrowserHomeBiz", "clickShortcut registerHandler " + data);
            var json = JSONObject(data);
            val result : MutableMap<String, String> = mutableMapOf<String, String>()
            json.keys().forEach {
                result[it] = json.getString(it)
            }
            callback.onResult("")
        }
    }

}
