/*
 * Saves and loads one DownloadMetadata for each taskKey in metadata_info. The header map goes
 * through Gson as a JSON object, and extType lets Gson rebuild it as a HashMap<String, String>.
 * insert replaces any earlier row for the key, so findByKey returns what the last insert stored.
 */
package app.download.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import app.download.core.metadata.DownloadMetadata
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Rows of metadata_info, one per task key or URL. The header map is kept as JSON.
 */
class MetadataInfoDao(private val database: RoomDatabase) {
    private val gson = Gson()
    /**
     * The anonymous TypeToken subclass keeps the generic map type available at run time, which a
     * plain HashMap class reference would not.
     */
    private val extType = object : TypeToken<HashMap<String, String>>() {}.type

    /**
     * Returns null when no row exists; because taskKey is the primary key, at most one row can
     * match.
     */
    fun findByKey(key: String): DownloadMetadata? {
        database.openHelper.readableDatabase.query(
            "SELECT * FROM $TABLE WHERE taskKey = ?", arrayOf<Any>(key)
        ).use { c ->
            if (!c.moveToFirst()) return null
            // A NULL ext stays null rather than becoming an empty map.
            val ext = c.getColumnIndexOrThrow("ext").let { if (c.isNull(it)) null else c.getString(it) }
            return DownloadMetadata(
                c.getString(c.getColumnIndexOrThrow("taskKey")),
                c.getColumnIndexOrThrow("actualUrl").let { if (c.isNull(it)) null else c.getString(it) },
                c.getLong(c.getColumnIndexOrThrow("totalSize")),
                c.getColumnIndexOrThrow("contentType").let { if (c.isNull(it)) null else c.getString(it) },
                if (ext == null) null else gson.fromJson<HashMap<String, String>>(ext, extType)
            )
        }
    }

    /**
     * CONFLICT_REPLACE overwrites the previous metadata of the key; a null ext is stored as NULL.
     */
    fun insert(metadata: DownloadMetadata) {
        val values = ContentValues().apply {
            put("taskKey", metadata.taskKey)
            put("actualUrl", metadata.actualUrl)
            put("totalSize", metadata.totalSize)
            put("contentType", metadata.contentType)
            put("ext", metadata.ext?.let { gson.toJson(it) })
        }
        database.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    companion object {
        const val TABLE = "metadata_info"
        const val CREATE = "CREATE TABLE IF NOT EXISTS `metadata_info` (`taskKey` TEXT NOT NULL PRIMARY KEY, " +
                "`actualUrl` TEXT, `totalSize` INTEGER NOT NULL, `contentType` TEXT, `ext` TEXT)"
    }
}
