/*
 * Maps DBSearchHistory objects to rows of browser_search_history through Room. The constructor
 * builds three entity adapters and two shared statements over one RoomDatabase. Each write method
 * runs its statement inside a transaction, and applyRetention keeps only the newest rows by
 * addTime. Acquired statements and queries are released in finally blocks, so pooled objects come
 * back even when SQLite throws.
 */
package app.browser.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lib.browser.db.entity.DBSearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for browser_search_history, in the shape Room generates.
 */
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DBSearchHistory> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<DBSearchHistory> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<DBSearchHistory> updateAdapter;
    public final SharedSQLiteStatement trimStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public SearchHistoryDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DBSearchHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any other id
                // overwrites the row holding that id through OR REPLACE. Example: id 0 adds a new
                // row, while id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `browser_search_history` (`id`,`keyword`,`addTime`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBSearchHistory value) {
                bindColumns(stmt, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DBSearchHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `browser_search_history` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBSearchHistory value) {
                // Only the id is bound, so the keyword and addTime of the passed object play no
                // part in which row is deleted.
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBSearchHistory>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `browser_search_history` SET `id` = ?,`keyword` = ?,`addTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBSearchHistory value) {
                // Positions 1 to 3 come from bindColumns in the order of the SET list, and
                // position 4 is the WHERE id. The row is therefore matched by the object's own id,
                // and that id stays as it was.
                bindColumns(stmt, value);
                stmt.bindLong(4, value.getId());
            }
        };
        this.trimStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row after the newest ? rows by addTime. The outer condition skips
                // the delete when the count is at most the limit; the subquery takes all rows
                // after offset ?. Example: with 12 rows and limit 10, 12 > 10, so the 11th and
                // 12th newest rows are removed. With limit 0 every row goes. Which of several rows
                // with equal addTime survives at the boundary is not fixed by the query.
                return "delete from browser_search_history where (select count(id) from browser_search_history)> ? and id in (select id from browser_search_history order by addTime desc limit (select count(id) from browser_search_history) offset ? ) ";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM browser_search_history";
            }
        };
    }

    /**
     * Binds id, keyword and addTime to positions 1 to 3, matching the column order of both the
     * insert and the update query; a null keyword is bound as SQL NULL.
     */
    private static void bindColumns(SupportSQLiteStatement stmt, DBSearchHistory value) {
        stmt.bindLong(1, value.getId());
        if (value.getKeyword() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getKeyword());
        }
        stmt.bindLong(3, value.getAddTime());
    }

    @Override
    public void applyRetention(int limit) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = trimStatement.acquire();
        // The same limit fills both placeholders: the count threshold and the offset past the rows
        // kept.
        _stmt.bindLong(1, limit);
        _stmt.bindLong(2, limit);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction, so the shared compiled statement can serve the next
            // call.
            trimStatement.release(_stmt);
        }
    }

    @Override
    public List<DBSearchHistory> getAll() {
        final String _sql = "SELECT * FROM browser_search_history order by addTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // false asks for no cursor copy, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            // Sized from the row count, so an empty table gives an empty list rather than null.
            final List<DBSearchHistory> _result = new ArrayList<DBSearchHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DBSearchHistory(_cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfKeyword), _cursor.getLong(_cursorIndexOfAddTime)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(DBSearchHistory searchHistory) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The returned rowid is the one SQLite assigned when the id was 0.
            long _result = insertionAdapter.insertAndReturnId(searchHistory);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(DBSearchHistory searchHistory) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is 0 when no row has that id.
            _total += deletionAdapter.handle(searchHistory);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateSearchHistory(DBSearchHistory searchHistory) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            _total += updateAdapter.handle(searchHistory);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }
}
