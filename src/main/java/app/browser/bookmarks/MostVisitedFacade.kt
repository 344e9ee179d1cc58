package app.browser.bookmarks

import app.browser.helper.BrowserDataManager
import com.lib.browser.pojo.MostVisited

/**
 * Most-visited sites of the home page. Every call reads or writes the database on the calling
 * thread.
 */
class MostVisitedFacade {

    fun count(): Int = BrowserDataManager.instance.mostVisitedCount

    fun clear() {
        BrowserDataManager.instance.clearMostVisited()
    }

    /**
     * True when a row with this id was deleted.
     */
    fun deleteMostVisited(id: Long): Boolean = BrowserDataManager.instance.deleteMostVisitedById(id)

    fun loadFirstMostVisited(): MostVisited? = BrowserDataManager.instance.getMostVisitedAt(1)

    fun loadMostVisited(count: Int): List<MostVisited> =
        BrowserDataManager.instance.getMostVisited(count)
}
