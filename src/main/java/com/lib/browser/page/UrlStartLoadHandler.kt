package com.lib.browser.page

import app.common.support.log.core.logger.Logger
import app.browser.helper.BrowserTabManager

/**
 * Event handler for EVENT_URL_START_LOAD.
 * Loads the given URL in the current tab's WebView.
 */
object UrlStartLoadHandler : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A null URL throws IllegalArgumentException; with no current tab or view, the URL is only
        // logged.
        requireNotNull(url)
        Logger.log("BrowserFragment", "EVENT_URL_START_LOAD: $url")
        val tab = BrowserTabManager.getSelectedTab()
        val browserWebView = tab?.view
        if (browserWebView != null) {
            Logger.log("BrowserFragment", "${browserWebView.hashCode()} load url $url")
            browserWebView.loadUrl(url)
        }
    }
}
