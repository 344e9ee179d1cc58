package app.download.db

import androidx.room.RoomDatabase

/**
 * Rows of bt_resume_data: the resume data of a BT task, keyed by its info hash.
 */
class BtResumeDataDao(private val database: RoomDatabase) {

    fun deleteByInfoHash(infoHash: String?) {
        database.openHelper.writableDatabase.delete(TABLE, "infoHash = ?", arrayOf(infoHash ?: ""))
    }

    companion object {
        const val TABLE = "bt_resume_data"
        const val CREATE = "CREATE TABLE IF NOT EXISTS `bt_resume_data` (`infoHash` TEXT NOT NULL PRIMARY KEY, " +
                "`data` BLOB)"
    }
}
