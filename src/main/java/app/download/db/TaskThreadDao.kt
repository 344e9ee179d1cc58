/*
 * Stores each byte range of a task as a task_thread row with an autoincrement id. insert writes
 * the new id back into the entity, and getByTaskKey restores ids from the rows. update matches
 * rows only by that id, so an entity must be inserted or loaded before its progress fields are
 * updated.
 */
package app.download.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase

/**
 * Rows of task_thread, one per byte range of a task.
 */
class TaskThreadDao(private val database: RoomDatabase) {

    /** Stores the row and gives the entity the id it was stored under, so later updates find it. */
    fun insert(thread: DbTaskThread) {
        // The insert returns the new row id, or -1 if the write failed, and that value becomes the
        // entity's id.
        thread.id = database.openHelper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, toValues(thread))
    }

    /**
     * Matches on id alone; an entity still at id 0 matches no row, since AUTOINCREMENT ids start
     * at 1.
     */
    fun update(thread: DbTaskThread) {
        database.openHelper.writableDatabase.update(
            TABLE, SQLiteDatabase.CONFLICT_REPLACE, toValues(thread), "id = ?", arrayOf<Any>(thread.id)
        )
    }

    /**
     * Ranges come back in id order, which is the order they were inserted; no rows gives an empty
     * list, never null.
     */
    fun getByTaskKey(taskKey: String): List<DbTaskThread>? {
        val result = ArrayList<DbTaskThread>()
        database.openHelper.readableDatabase.query(
            "SELECT * FROM $TABLE WHERE taskId = ? ORDER BY id", arrayOf<Any>(taskKey)
        ).use { c ->
            while (c.moveToNext()) {
                val thread = DbTaskThread(
                    c.getString(c.getColumnIndexOrThrow("taskId")),
                    c.getLong(c.getColumnIndexOrThrow("startOffset")),
                    c.getLong(c.getColumnIndexOrThrow("totalLength")),
                    c.getString(c.getColumnIndexOrThrow("url")),
                    c.getString(c.getColumnIndexOrThrow("fileName"))
                )
                // The stored id is restored so that a later update of this entity reaches the same
                // row.
                thread.id = c.getLong(c.getColumnIndexOrThrow("id"))
                thread.readyLength = c.getLong(c.getColumnIndexOrThrow("readyLength"))
                thread.lastSaveTime = c.getLong(c.getColumnIndexOrThrow("lastSaveTime"))
                thread.retryCount = c.getInt(c.getColumnIndexOrThrow("retryCount"))
                result.add(thread)
            }
        }
        return result
    }

    /**
     * Removes every range of the task in one statement.
     */
    fun deleteByTaskKey(taskKey: String) {
        database.openHelper.writableDatabase.delete(TABLE, "taskId = ?", arrayOf(taskKey))
    }

    private fun toValues(thread: DbTaskThread) = ContentValues().apply {
        // Leaving id out while it is 0 lets SQLite assign a new one; a nonzero id combined with
        // CONFLICT_REPLACE overwrites that row.
        if (thread.id != 0L) put("id", thread.id)
        put("taskId", thread.taskId)
        put("startOffset", thread.startOffset)
        put("totalLength", thread.totalLength)
        put("readyLength", thread.readyLength)
        put("lastSaveTime", thread.lastSaveTime)
        put("retryCount", thread.retryCount)
        put("url", thread.url)
        put("fileName", thread.fileName)
    }

    companion object {
        const val TABLE = "task_thread"
        /**
         * AUTOINCREMENT keeps deleted ids from being handed out again, so an old entity's id
         * cannot land on a newer range.
         */
        const val CREATE = "CREATE TABLE IF NOT EXISTS `task_thread` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`taskId` TEXT NOT NULL, `startOffset` INTEGER NOT NULL, `totalLength` INTEGER NOT NULL, " +
                "`readyLength` INTEGER NOT NULL, `lastSaveTime` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, " +
                "`url` TEXT NOT NULL, `fileName` TEXT NOT NULL)"
    }
}
