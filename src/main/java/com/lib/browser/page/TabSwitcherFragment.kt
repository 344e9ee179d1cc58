package com.lib.browser.page

import app.browser.helper.BrowserDataManager
import app.browser.prefs.PrefsBridge
import com.garnorio.logic.R
import com.lib.browser.db.entity.DBBrowserTab

/**
 * The open tabs as stored: a tap selects one, a long tap closes it, the action opens a new tab.
 * The browser screen restores the tabs from the store when it comes back.
 */
class TabSwitcherFragment : BrowserListFragment<DBBrowserTab>() {

    override fun titleRes() = R.string.browser_tabs

    override fun load(): List<DBBrowserTab> = BrowserDataManager.instance.database.browserTabDao().getAll()

    override fun text(row: DBBrowserTab): String {
        val url = row.url ?: ""
        return if (row.title.isNullOrEmpty()) url else "${row.title}\n$url"
    }

    override fun onRowClick(row: DBBrowserTab) {
        PrefsBridge.putPref("_selected_tab_id", row.id)
        openInBrowser(null)
    }

    override fun remove(row: DBBrowserTab) =
        BrowserDataManager.instance.database.browserTabDao().deleteTab(row.id) > 0

    override fun actionRes() = R.string.browser_new_tab

    // Bit 4 of the browser's config: a new tab on top of the restored ones.
    override fun onActionClick() = openInBrowser(null, 4)
}
