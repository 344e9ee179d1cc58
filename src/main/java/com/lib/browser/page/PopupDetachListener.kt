package com.lib.browser.page

import android.view.View
import androidx.appcompat.widget.PopupMenu

/**
 * Dismisses the PopupMenu when the observed view is detached from the window.
 */
class PopupDetachListener(private val menu: PopupMenu) : View.OnAttachStateChangeListener {
    /**
     * Keeps the popup from outliving its anchor; the dismiss listener unregisters this listener.
     */
    override fun onViewDetachedFromWindow(v: View) {
        menu.dismiss()
    }

    override fun onViewAttachedToWindow(v: View) {
        // not used
    }
}
