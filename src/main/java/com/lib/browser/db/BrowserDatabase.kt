/*
 * A Room database over the browser's bookmarks, history, most-visited sites, search history and
 * tabs, kept in one "browser.db" file. Callers get one shared instance per process through
 * getInstance and reach each table through its DAO. The schema is version 1 and is not exported.
 */
package com.lib.browser.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.browser.dao.BookmarkDao
import app.browser.dao.BrowserTabDao
import app.browser.dao.HistoryDao
import app.browser.dao.MostVisitedDao
import app.browser.dao.SearchHistoryDao
import com.lib.browser.db.entity.DBBookmark
import com.lib.browser.db.entity.DBBrowserTab
import com.lib.browser.db.entity.DBHistory
import com.lib.browser.db.entity.DBMostVisited
import com.lib.browser.db.entity.DBSearchHistory

/**
 * The browser's tables. Room finds the hand-written BrowserDatabase_Impl by name.
 */
@Database(
    entities = [DBBookmark::class, DBHistory::class, DBMostVisited::class, DBSearchHistory::class, DBBrowserTab::class],
    version = 1,
    exportSchema = false
)
abstract class BrowserDatabase : RoomDatabase() {
    abstract fun mostVisitedDao(): MostVisitedDao
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun historyDao(): HistoryDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun browserTabDao(): BrowserTabDao

    companion object {
        @Volatile
        private var instance: BrowserDatabase? = null

        /**
         * Double-checked locking: once the instance is built, the outer read skips the lock. The
         * inner re-check stops two threads that both saw null from building two databases. Using
         * the application context keeps the shared instance from holding on to an Activity.
         */
        fun getInstance(context: Context): BrowserDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    BrowserDatabase::class.java,
                    "browser.db"
                ).build().also { instance = it }
            }
    }
}
