/*
 * Opens the single Room database file browser_js.db, which holds the DBJsUpdateRecord table, and
 * gives access to its records through jsDao().
 */
package com.lib.browser.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.browser.dao.JsUpdateRecordDao
import com.lib.browser.db.entity.DBJsUpdateRecord

/**
 * When each analysis script was last updated (p_jsver). Room finds the hand-written JsDatabase_Impl
 * by name.
 */
@Database(entities = [DBJsUpdateRecord::class], version = 1, exportSchema = false)
abstract class JsDatabase : RoomDatabase() {
    abstract fun jsDao(): JsUpdateRecordDao

    companion object {
        @Volatile
        private var instance: JsDatabase? = null

        /**
         * Double-checked locking: the unlocked read serves the common case, and the second read
         * inside synchronized stops two racing threads from each building a database. The
         * application context is used because the instance is cached for the whole process.
         */
        fun getInstance(context: Context): JsDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    JsDatabase::class.java,
                    "browser_js.db"
                ).build().also { instance = it }
            }
    }
}
