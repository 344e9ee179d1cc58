/*
 * Routes popup menu clicks to the registered handler whose menu id matches the clicked item.
 */
package com.lib.browser.page

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.browser.facade.MenuHandlerRegistry

class MenuItemClickListener(
    private val registry: MenuHandlerRegistry,
    private val fragment: BrowserFragment,
    private val view: View
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        val handler = registry.find { it.getMenuId() == item.itemId }


        // Returning true marks the click as consumed, while false leaves it unhandled for the
        // popup menu.
        return if (handler != null) {
            handler.onMenuItemSelected(fragment, item)
            true
        } else {
            false
        }
    }
}
