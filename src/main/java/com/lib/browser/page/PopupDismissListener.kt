/*
 * When the popup menu closes, this removes the detach listener from the view, so that listener
 * stops watching for the view's detachment.
 */
package com.lib.browser.page

import android.view.View
import androidx.appcompat.widget.PopupMenu

class PopupDismissListener(
    private val detachListener: PopupDetachListener,
    fragment: BrowserFragment,
    private val view: View
) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu?) {
        view.removeOnAttachStateChangeListener(detachListener)
    }
}
