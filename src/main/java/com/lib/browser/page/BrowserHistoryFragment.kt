package com.lib.browser.page

import app.browser.helper.BrowserDataManager
import com.garnorio.logic.R
import com.lib.browser.pojo.History

/**
 * The visited pages, newest first: a tap opens one, a long tap removes it, the action clears all.
 */
class BrowserHistoryFragment : BrowserListFragment<History>() {

    override fun titleRes() = R.string.browser_history

    override fun load(): List<History> = BrowserDataManager.instance.allHistory

    override fun text(row: History) = if (row.title.isEmpty()) row.url else "${row.title}\n${row.url}"

    override fun onRowClick(row: History) = openInBrowser(row.url)

    override fun remove(row: History) = BrowserDataManager.instance.removeHistory(row)

    override fun actionRes() = R.string.browser_clear_history

    override fun onAction() = BrowserDataManager.instance.clearHistory()
}
