/*
 * Loads the full browser history list from BrowserDataManager on the IO dispatcher, so callers
 * suspend instead of blocking.
 */
package app.browser.bookmarks

import app.browser.helper.BrowserDataManager
import com.lib.browser.pojo.History
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 浏览器历史记录操作 Operator
 */
class HistoryOperator {

    suspend fun getHistoryList(): List<History> {
        return withContext(Dispatchers.IO) {
            BrowserDataManager.instance.allHistory
        }
    }
}
