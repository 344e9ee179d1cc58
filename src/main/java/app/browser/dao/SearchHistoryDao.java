/*
 * Declares the browser_search_history queries Room implements. applyRetention keeps the newest
 * limit rows by addTime. With 12 rows and a limit of 10, the inner select skips the 10 newest and
 * the other 2 are deleted; with 10 or fewer rows, the count test fails and nothing is removed.
 * Reads list rows newest first.
 */
package app.browser.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBSearchHistory;

import java.util.List;

@Dao
public interface SearchHistoryDao {
    /**
     * Keeps only the newest :limit rows by addTime, like HistoryDao.trimToLimit.
     */
    @Query("delete from browser_search_history where (select count(id) from browser_search_history)> :limit " +
            "and id in (select id from browser_search_history order by addTime desc limit (select count(id) from browser_search_history) offset :limit ) ")
    void applyRetention(int limit);

    @Query("SELECT * FROM browser_search_history order by addTime desc")
    List<DBSearchHistory> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DBSearchHistory searchHistory);

    @Delete
    int delete(DBSearchHistory searchHistory);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateSearchHistory(DBSearchHistory searchHistory);

    @Query("DELETE FROM browser_search_history")
    void deleteAll();
}
