package com.lib.browser.page

import app.browser.helper.BrowserDataManager
import com.garnorio.logic.R
import com.lib.browser.pojo.Bookmark

/**
 * The bookmarks: a tap opens one in the browser, a long tap removes it.
 */
class BrowserBookmarkFragment : BrowserListFragment<Bookmark>() {

    override fun titleRes() = R.string.browser_bookmarks

    override fun load(): List<Bookmark> = BrowserDataManager.instance.allBookmarks

    override fun text(row: Bookmark) = if (row.title.isEmpty()) row.url else "${row.title}\n${row.url}"

    override fun onRowClick(row: Bookmark) = openInBrowser(row.url)

    override fun remove(row: Bookmark) = BrowserDataManager.instance.removeBookmark(row)
}
