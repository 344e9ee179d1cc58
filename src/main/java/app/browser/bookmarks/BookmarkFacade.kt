package app.browser.bookmarks

import androidx.lifecycle.MutableLiveData
import app.browser.helper.BrowserDataManager
import com.lib.browser.pojo.Bookmark

/**
 * Bookmark reads for the home page, and the change events of bookmark writes.
 */
class BookmarkFacade {

    /**
     * Type 1 add, 2 update, 3 remove; count is the number of rows changed.
     */
    class BookmarkChangedEvent(val type: Int, val count: Int)

    val bookmarkCount: Int
        get() = BrowserDataManager.instance.bookmarkCount

    fun loadBookmarks(limit: Int): List<Bookmark> {
        return BrowserDataManager.instance.getRecentBookmarks(limit)
    }

    /**
     * Safe from any thread: the event reaches observers on the main thread.
     */
    fun postChange(event: BookmarkChangedEvent) {
        changes.postValue(event)
    }

    companion object {
        @JvmField
        val instance = BookmarkFacade()

        /**
         * Shared by every facade, so an event posted through one reaches observers of all.
         */
        @JvmField
        val changes = MutableLiveData<BookmarkChangedEvent>()
    }
}
