/*
 * Declares Room access to browser_most_visited: lookups by url or id, counts, deletes, and reads
 * ranked by visits, with the higher id winning ties.
 */
package app.browser.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lib.browser.db.entity.DBMostVisited;

import java.util.List;

@Dao
public interface MostVisitedDao {
    @Query("SELECT * FROM browser_most_visited")
    List<DBMostVisited> getAll();

    @Query("SELECT count(*) FROM browser_most_visited")
    int count();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DBMostVisited dbMostVisited);

    @Delete
    int delete(DBMostVisited dbMostVisited);

    @Query("DELETE FROM browser_most_visited")
    void deleteAll();

    @Query("DELETE FROM browser_most_visited WHERE id=:id")
    int deleteById(long id);

    /**
     * Returns at most limit rows, highest visits first; rows with equal visits put the larger id
     * first.
     */
    @Query("SELECT * FROM browser_most_visited ORDER BY visits DESC, id DESC LIMIT :limit")
    List<DBMostVisited> getTop(int limit);

    /**
     * In SQLite, LIMIT a, b means skip a rows and then take b, so this returns the single row at
     * zero-based rank offset; offset 0 gives the same row as getTop(1), and an offset past the end
     * gives null.
     */
    @Query("SELECT * FROM browser_most_visited ORDER BY visits DESC, id DESC LIMIT :offset, 1")
    DBMostVisited getByOffset(int offset);

    @Query("SELECT * FROM browser_most_visited WHERE url=:url")
    DBMostVisited getByUrl(String url);
}
