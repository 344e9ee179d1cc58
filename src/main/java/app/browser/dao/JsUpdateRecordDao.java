/*
 * Declares Room access to the p_jsver table: read all records, and batch insert or delete lists of
 * them, with inserts replacing any record that shares a key.
 */
package app.browser.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lib.browser.db.entity.DBJsUpdateRecord;

import java.util.List;

@Dao
public interface JsUpdateRecordDao {
    @Query("select * from p_jsver")
    List<DBJsUpdateRecord> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<DBJsUpdateRecord> dbJsUpdateRecords);

    @Delete
    int delete(List<DBJsUpdateRecord> dbJsUpdateRecords);
}
