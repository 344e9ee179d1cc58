package com.lib.browser.page

import app.browser.helper.BrowserDataManager
import app.browser.prefs.PrefsBridge
import com.garnorio.logic.R
import com.lib.browser.pojo.Bookmark

/**
 * The bookmarks: a tap opens one in the browser, a long tap removes it, the action bookmarks the
 * page of the selected tab.
 */
class BrowserBookmarkFragment : BrowserListFragment<Bookmark>() {

    override fun titleRes() = R.string.browser_bookmarks

    override fun load(): List<Bookmark> = BrowserDataManager.instance.allBookmarks

    override fun text(row: Bookmark) = if (row.title.isEmpty()) row.url else "${row.title}\n${row.url}"

    override fun onRowClick(row: Bookmark) = openInBrowser(row.url)

    override fun remove(row: Bookmark) = BrowserDataManager.instance.removeBookmark(row)

    override fun actionRes() = R.string.browser_add_bookmark

    // The selected tab as the browser stored it when it was left; a page already bookmarked and
    // the home page are not added.
    override fun onAction() {
        val data = BrowserDataManager.instance
        val selectedId = PrefsBridge.getPref("_selected_tab_id", Long::class.java, 0L)
        val tab = data.database.browserTabDao().getAll().find { it.id == selectedId } ?: return
        val url = tab.url ?: return
        if (!url.startsWith("http") || data.getBookmarkByUrl(url) != null) return
        data.addBookmark(Bookmark(url = url, title = tab.title ?: url, icon = tab.favicon))
    }
}
