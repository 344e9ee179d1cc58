package com.flatfish.download.db

import androidx.room.Room
import androidx.room.RoomDatabase
import app.common.context.core.AppContext
import app.download.db.BtResumeDataDao
import app.download.db.CacheSpanDao
import app.download.db.DownloadInfoDao
import app.download.db.MetadataInfoDao
import app.download.db.TaskThreadDao
import java.io.File

/**
 * The download engine's database: tasks, their byte ranges, cache spans, URL metadata and BT resume
 * data. One instance per process, opened by create().
 */
abstract class DownloadDatabase : RoomDatabase() {
    private val downloadInfoDao by lazy { DownloadInfoDao(this) }
    private val taskThreadDao by lazy { TaskThreadDao(this) }
    private val cacheSpanDao by lazy { CacheSpanDao(this) }
    private val metadataInfoDao by lazy { MetadataInfoDao(this) }
    private val btResumeDataDao by lazy { BtResumeDataDao(this) }

    fun downloadInfoDao(): DownloadInfoDao = downloadInfoDao
    fun taskThreadDao(): TaskThreadDao = taskThreadDao
    fun cacheDlSpanDao(): CacheSpanDao = cacheSpanDao
    fun metadataInfoDao(): MetadataInfoDao = metadataInfoDao
    fun dbBtResumeDataDao(): BtResumeDataDao = btResumeDataDao

    companion object {
        const val NAME = "xdownload.db"

        @Volatile
        private var instance: DownloadDatabase? = null

        /**
         * Opens the database file in dir on the first call; later calls return the same instance
         * whatever dir they pass. A null dir uses the app's default database directory.
         */
        fun create(dir: File?): DownloadDatabase {
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                val name = if (dir == null) NAME else {
                    if (!dir.exists()) dir.mkdirs()
                    File(dir, NAME).absolutePath
                }
                val db = Room.databaseBuilder(AppContext.getContext(), DownloadDatabase::class.java, name).build()
                instance = db
                return db
            }
        }
    }
}
