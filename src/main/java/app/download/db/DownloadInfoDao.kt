/*
 * Converts DbDownloadInfo to and from download_info rows by hand. toValues flattens every field
 * into ContentValues, storing the DownloadUrl as Gson JSON and booleans as 0 or 1, and fromCursor
 * reverses that column by column. insert and update both write through toValues, so they always
 * write the full row. A new field must be added to toValues, fromCursor and CREATE together, or it
 * is lost or fails on a NOT NULL column.
 */
package app.download.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import app.download.task2.DownloadUrl
import com.google.gson.Gson

/**
 * Rows of download_info. The DownloadUrl (headers and attachments included) is kept as JSON.
 */
class DownloadInfoDao(private val database: RoomDatabase) {
    /**
     * One Gson instance serves both directions, so the DownloadUrl is read back with the same
     * mapping it was written with.
     */
    private val gson = Gson()

    /**
     * CONFLICT_REPLACE: inserting a taskKey that already exists replaces the whole row, not just
     * the changed columns.
     */
    fun insert(info: DbDownloadInfo) {
        database.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, toValues(info))
    }

    /**
     * Matches by taskKey and rewrites every column; when no row has that key, nothing is written
     * and no row is created.
     */
    fun update(info: DbDownloadInfo) {
        database.openHelper.writableDatabase.update(
            TABLE, SQLiteDatabase.CONFLICT_REPLACE, toValues(info), "taskKey = ?", arrayOf(info.taskKey)
        )
    }

    fun delete(info: DbDownloadInfo) {
        database.openHelper.writableDatabase.delete(TABLE, "taskKey = ?", arrayOf(info.taskKey))
    }

    /**
     * Rows come back oldest createTime first; an empty table gives an empty list.
     */
    fun getAll(): List<DbDownloadInfo> {
        val result = ArrayList<DbDownloadInfo>()
        database.openHelper.readableDatabase.query("SELECT * FROM $TABLE ORDER BY createTime").use { c ->
            while (c.moveToNext()) {
                result.add(fromCursor(c))
            }
        }
        return result
    }

    private fun toValues(info: DbDownloadInfo) = ContentValues().apply {
        put("taskKey", info.taskKey)
        // Headers and attachments travel inside this JSON, and fromCursor rebuilds them from it.
        put("downloadUrl", gson.toJson(info.downloadUrl))
        put("fileDir", info.fileDir)
        put("fileName", info.fileName)
        put("infoHash", info.infoHash)
        put("state", info.state)
        put("lastUpdateTime", info.lastUpdateTime)
        put("error", info.error)
        put("speed", info.speed)
        put("elapsedTime", info.elapsedTime)
        put("contentLength", info.contentLength)
        // Stored as 0 or 1; fromCursor reads any nonzero value back as true.
        put("resumable", if (info.resumable) 1 else 0)
        put("mimeType", info.mimeType)
        put("etag", info.etag)
        put("referrer", info.referrer)
        put("rangeAlignLength", info.rangeAlignLength)
        put("multiThread", if (info.multiThread) 1 else 0)
        put("threadCount", info.threadCount)
        put("retryCount", info.retryCount)
        put("errorCode", info.errorCode)
        put("errorMessage", info.errorMessage)
        put("downloadedBytes", info.downloadedBytes)
        put("createTime", info.createTime)
        put("downloadSource", info.downloadSource)
        put("extInfo", info.extInfo)
    }

    private fun fromCursor(c: Cursor): DbDownloadInfo {
        // str turns an SQL NULL into a Kotlin null, so the nullable fields round-trip as null
        // instead of an empty string.
        fun str(name: String): String? = c.getColumnIndex(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun long(name: String): Long = c.getLong(c.getColumnIndex(name))
        // The NOT NULL taskKey column makes the !! hold for rows written by insert; fileDir and
        // fileName fall back to "" when null.
        val info = DbDownloadInfo(
            str("taskKey")!!,
            gson.fromJson(str("downloadUrl"), DownloadUrl::class.java),
            str("fileDir") ?: "",
            str("fileName") ?: ""
        )
        info.infoHash = str("infoHash")
        // Falls back to the same "PENDING" that a new DbDownloadInfo starts with.
        info.state = str("state") ?: "PENDING"
        info.lastUpdateTime = long("lastUpdateTime")
        info.error = str("error")
        info.speed = long("speed")
        info.elapsedTime = long("elapsedTime")
        info.contentLength = long("contentLength")
        info.resumable = long("resumable") != 0L
        info.mimeType = str("mimeType")
        info.etag = str("etag")
        info.referrer = str("referrer")
        info.rangeAlignLength = long("rangeAlignLength")
        info.multiThread = long("multiThread") != 0L
        // Integer columns are read as Long and narrowed with toInt, matching the Int fields of the
        // entity.
        info.threadCount = long("threadCount").toInt()
        info.retryCount = long("retryCount").toInt()
        info.errorCode = long("errorCode").toInt()
        info.errorMessage = str("errorMessage")
        info.downloadedBytes = long("downloadedBytes")
        info.createTime = long("createTime")
        info.downloadSource = str("downloadSource") ?: ""
        info.extInfo = str("extInfo")
        return info
    }

    companion object {
        const val TABLE = "download_info"
        /**
         * The column names here must match the keys used in toValues and fromCursor.
         */
        const val CREATE = "CREATE TABLE IF NOT EXISTS `download_info` (`taskKey` TEXT NOT NULL PRIMARY KEY, " +
                "`downloadUrl` TEXT NOT NULL, `fileDir` TEXT NOT NULL, `fileName` TEXT NOT NULL, `infoHash` TEXT, " +
                "`state` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `error` TEXT, `speed` INTEGER NOT NULL, " +
                "`elapsedTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `resumable` INTEGER NOT NULL, " +
                "`mimeType` TEXT, `etag` TEXT, `referrer` TEXT, `rangeAlignLength` INTEGER NOT NULL, " +
                "`multiThread` INTEGER NOT NULL, `threadCount` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, " +
                "`errorCode` INTEGER NOT NULL, `errorMessage` TEXT, `downloadedBytes` INTEGER NOT NULL, " +
                "`createTime` INTEGER NOT NULL, `downloadSource` TEXT NOT NULL, `extInfo` TEXT)"
    }
}
