/*
 * Applies a new download state to the fragment's view model, analyze button and business manager.
 */
package com.lib.browser.page

import com.lib.browser.view.BrowserWebView

fun updateState(
    view: BrowserWebView?,
    fragment: BrowserFragment,
    canDownload: Boolean
) {
    fragment.vm.setCanDownload(canDownload)
    // While the view is still analyzing, showing the button is deferred by setting a pending flag.
    if (view != null && view.isAnalyzing()) {
        fragment.pendingAnalyticsButtonShow = true
    } else {
        fragment.showAnalyzeButton(canDownload)
        fragment.autoAnalyzeIfNeed()
    }
    fragment.mBizManager.setMode(if (canDownload) 1 else 2, fragment.autoAnalyze)
}
