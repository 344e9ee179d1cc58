/*
 * Declares the Room data-access contract for the browser_history table. Writes replace rows on a
 * key conflict, reads come back newest first by addTime, and trimToLimit prunes the oldest rows to
 * cap the table's size.
 */
package app.browser.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBHistory;

import java.util.List;

@Dao
public interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DBHistory dbHistory);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(DBHistory dbHistory);

    @Query("SELECT * FROM browser_history order by addTime desc")
    List<DBHistory> getAll();

    @Query("SELECT * FROM browser_history ORDER BY addTime DESC LIMIT 1")
    DBHistory getLatest();

    /**
     * Runs only when the row count exceeds limit. It then deletes every row past the newest limit
     * by addTime; for example, 105 rows with limit 100 delete the 5 oldest.
     */
    @Query("delete from browser_history where (select count(id) from browser_history)> :limit " +
            "and id in (select id from browser_history order by addTime desc limit (select count(id) from browser_history) offset :limit ) ")
    void trimToLimit(int limit);

    @Query("DELETE FROM browser_history")
    void deleteAll();

    @Delete
    int delete(DBHistory dbHistory);
}
