/*
 * Finishes a video analysis: closes the analyze dialog, then either shows an error toast or hands
 * the info to the fragment's business manager for parsing.
 */
package com.lib.browser.page

import android.text.TextUtils
import android.widget.Toast
import app.browser.helper.BrowserTabManager
import com.lib.browser.R
import com.lib.browser.pojo.VideoParseInfo

fun analyzeVideo(fragment: BrowserFragment, info: VideoParseInfo?) {
    fragment.analyzeDialog?.dismissAllowingStateLoss()
    if (info == null || info.videos.isNullOrEmpty()) {
        Toast.makeText(fragment.requireContext(), R.string.browser_analyze_error, Toast.LENGTH_LONG)
            .show()
    } else {
        // An empty page URL falls back to the selected tab's URL, which may itself be null.
        if (TextUtils.isEmpty(info.pageUrl)) {
            info.pageUrl = BrowserTabManager.getSelectedTab()?.url
        }
        fragment.mBizManager.parse(info)
    }
}
