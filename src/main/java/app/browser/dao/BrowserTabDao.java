/*
 * Declares the browser_tab queries Room implements. Tabs are read in ascending id order, and
 * inserts and updates replace conflicting rows. Tabs are deleted either one at a time by id or all
 * at once.
 */
package app.browser.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBBrowserTab;

import java.util.List;

@Dao
public interface BrowserTabDao {
    @Query("SELECT * FROM browser_tab ORDER BY id ASC")
    List<DBBrowserTab> getAll();

    /**
     * Returns the number of rows deleted, 0 for an unknown id.
     */
    @Query("DELETE FROM browser_tab WHERE id=:id")
    int deleteTab(long id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTab(DBBrowserTab browserTab);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateTab(DBBrowserTab browserTab);

    @Query("delete from browser_tab")
    void deleteAllTabs();
}
