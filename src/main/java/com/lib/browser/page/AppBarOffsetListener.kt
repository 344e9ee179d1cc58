/*
 * Hides the app bar once it is fully scrolled away and shows it again at any other offset.
 */
package com.lib.browser.page

import android.view.View
import com.google.android.material.appbar.AppBarLayout

object AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        appBarLayout.visibility =
            if (appBarLayout.height + verticalOffset == 0) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
    }
}
