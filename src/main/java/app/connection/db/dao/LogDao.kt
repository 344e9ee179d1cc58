/*
 * getLogs returns at most count rows, lowest ids first. insert returns the new row's id. delete
 * returns how many rows it removed, matched by primary key.
 */
package app.connection.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.miderex.sdk.db.entity.LogEntity

/**
 * The stored analysis logs, oldest first.
 */
@Dao
interface LogDao {
    @Insert
    fun insert(log: LogEntity): Long

    @Query("SELECT * FROM Log ORDER BY id LIMIT :count")
    fun getLogs(count: Int): List<LogEntity>

    @Delete
    fun delete(log: LogEntity): Int
}
