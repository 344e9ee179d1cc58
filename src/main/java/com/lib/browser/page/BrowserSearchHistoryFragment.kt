package com.lib.browser.page

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.browser.helper.BrowserDataManager
import app.browser.helper.BrowserScope
import com.garnorio.logic.R
import com.lib.browser.pojo.SearchHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * The address box with the earlier searches: what is typed (a web address or words to search) is
 * kept in the search history and opened in the browser.
 */
class BrowserSearchHistoryFragment : BrowserListFragment<SearchHistory>() {

    override fun titleRes() = R.string.browser_search

    override fun load(): List<SearchHistory> = BrowserDataManager.instance.allSearchHistory

    override fun text(row: SearchHistory) = row.keyword

    override fun onRowClick(row: SearchHistory) = go(row.keyword)

    override fun remove(row: SearchHistory): Boolean {
        BrowserDataManager.instance.removeSearchHistory(row)
        return true
    }

    override fun actionRes() = R.string.browser_clear_search

    override fun onAction() = BrowserDataManager.instance.clearSearchHistory()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.browser_list_input)!!
        input.visibility = View.VISIBLE
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_GO) return@setOnEditorActionListener false
            val text = v.text.toString().trim()
            if (text.isNotEmpty()) go(text)
            true
        }
        input.requestFocus()
    }

    private fun go(text: String) {
        BrowserScope.instance.browserScope.launch(Dispatchers.IO) {
            BrowserDataManager.instance.addSearchHistory(SearchHistory(keyword = text))
        }
        openInBrowser(toUrl(text))
    }

    // A web address opens as it is (http added when no scheme is given); other words are searched.
    private fun toUrl(text: String): String = when {
        text.contains("://") -> text
        Patterns.WEB_URL.matcher(text).matches() -> "http://$text"
        else -> "https://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8")
    }
}
