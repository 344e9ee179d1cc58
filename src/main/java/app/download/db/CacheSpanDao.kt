/*
 * Reads and writes cache_span rows by hand through the Room database's SQLite helper. Because the
 * primary key is (key, positionInTask), a task has at most one row for each start position. insert
 * replaces the row at that start, delete removes it, and deleteByKey clears every row of one task.
 */
package app.download.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

/**
 * Rows of cache_span, keyed by task key and position in the task.
 */
class CacheSpanDao(private val database: RoomDatabase) {

    /**
     * CONFLICT_REPLACE means that recording start 0 first with length 1 MB and then with 2 MB
     * leaves a single row of 2 MB.
     */
    fun insert(span: DbCacheSpan) {
        val values = ContentValues().apply {
            put("key", span.key)
            put("filePath", span.filePath)
            put("position", span.position)
            put("positionInTask", span.positionInTask)
            put("length", span.length)
            put("timestamp", span.timestamp)
        }
        database.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * Returns the rows of every task, and an empty list when the table is empty; this body never
     * returns null.
     */
    fun getAll(): List<DbCacheSpan>? {
        val result = ArrayList<DbCacheSpan>()
        database.openHelper.readableDatabase.query("SELECT * FROM $TABLE").use { c ->
            while (c.moveToNext()) {
                result.add(
                    DbCacheSpan(
                        c.getString(c.getColumnIndexOrThrow("key")),
                        c.getString(c.getColumnIndexOrThrow("filePath")),
                        c.getLong(c.getColumnIndexOrThrow("position")),
                        c.getLong(c.getColumnIndexOrThrow("positionInTask")),
                        c.getLong(c.getColumnIndexOrThrow("length")),
                        c.getLong(c.getColumnIndexOrThrow("timestamp"))
                    )
                )
            }
        }
        return result
    }

    /**
     * Only key and positionInTask are matched, so filePath, position and length of the entity do
     * not affect which row goes.
     */
    fun delete(span: DbCacheSpan) {
        database.openHelper.writableDatabase.delete(
            TABLE, "`key` = ? AND positionInTask = ?", arrayOf<Any>(span.key, span.positionInTask)
        )
    }

    /**
     * Removes every range recorded for the task.
     */
    fun deleteByKey(key: String) {
        database.openHelper.writableDatabase.delete(TABLE, "`key` = ?", arrayOf(key))
    }

    companion object {
        const val TABLE = "cache_span"
        const val CREATE = "CREATE TABLE IF NOT EXISTS `cache_span` (`key` TEXT NOT NULL, `filePath` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, `positionInTask` INTEGER NOT NULL, `length` INTEGER NOT NULL, " +
                "`timestamp` INTEGER NOT NULL, PRIMARY KEY(`key`, `positionInTask`))"
    }
}
