/*
 * Declares the bookmark queries Room implements against browser_bookmark. Lists come back in
 * ascending id order, and inserts and updates replace a row that collides on a key instead of
 * failing.
 */
package app.browser.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBBookmark;

import java.util.List;

@Dao
public interface BookmarkDao {
    @Query("SELECT count(*) FROM browser_bookmark")
    int countBookmarks();

    @Query("SELECT * FROM browser_bookmark ORDER BY id ASC")
    List<DBBookmark> getAllBookmarks();

    /**
     * Null when the table is empty.
     */
    @Query("SELECT max(id) FROM browser_bookmark")
    Long getLastId();

    /**
     * LIMIT 1 returns one row even when several bookmarks share a URL.
     */
    @Query("SELECT * FROM browser_bookmark WHERE url=:url LIMIT 1")
    DBBookmark findByUrl(String url);

    /**
     * With REPLACE, an insert whose key already exists drops the old row and writes the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBookmark(DBBookmark bookmark);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertBookmarks(List<DBBookmark> bookmarks);

    @Delete
    int deleteBookmark(DBBookmark bookmark);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateBookmark(DBBookmark bookmark);

    /**
     * Takes the rows with the lowest ids first, not the newest by time.
     */
    @Query("SELECT * FROM browser_bookmark ORDER BY id ASC LIMIT :limit")
    List<DBBookmark> getBookmarksLimit(int limit);
}
