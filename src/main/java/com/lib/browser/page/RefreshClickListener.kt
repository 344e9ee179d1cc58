/*
 * On click, refreshes the selected tab's web view if there is one and it can refresh; otherwise
 * the click does nothing.
 */
package com.lib.browser.page

import android.view.View
import app.browser.helper.BrowserTabManager

object RefreshClickListener : View.OnClickListener {
    override fun onClick(refreshView: View) {
        val tab = BrowserTabManager.getSelectedTab()
        tab?.view?.let { webView ->
            if (webView.canRefresh()) {
                webView.refresh()
            }
        }
    }
}
