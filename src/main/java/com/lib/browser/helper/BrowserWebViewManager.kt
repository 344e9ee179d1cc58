package com.lib.browser.helper

import com.lib.browser.view.BrowserWebView

/**
 * Keeps each tab's BrowserWebView by tab id, so a tab's page lives on while another tab is shown.
 */
class BrowserWebViewManager private constructor() {

    private val webViews = HashMap<Long, BrowserWebView>()

    fun getWebView(id: Long): BrowserWebView? = webViews[id]

    fun putWebView(id: Long, view: BrowserWebView) {
        webViews[id] = view
    }

    /**
     * The removed WebView is destroyed, so it must no longer be on screen.
     */
    fun removeWebView(id: Long) {
        webViews.remove(id)?.destroy()
    }

    companion object {
        @JvmStatic
        val instance = BrowserWebViewManager()
    }
}
