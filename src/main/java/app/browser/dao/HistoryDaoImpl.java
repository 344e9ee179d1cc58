/*
 * Implements the history queries against a RoomDatabase. The constructor builds one adapter or
 * shared statement per kind of write. Each write method runs its statement inside a transaction
 * and marks success before ending it, so a thrown exception rolls the write back. Reads run a
 * query, map columns to DBHistory by name, and turn the favicon blob back into a Bitmap through
 * the same BitmapConverter that encodes it on insert and update. Shared statements are released in
 * finally so the next call can reuse them.
 */
package app.browser.dao;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lib.browser.db.entity.DBHistory;

import java.util.ArrayList;
import java.util.List;

public final class HistoryDaoImpl implements HistoryDao {
    /**
     * The database every adapter and statement is bound to; the write methods open their
     * transactions on it.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DBHistory> insertionAdapter;
    /**
     * Converts favicons between Bitmap and bytes for both binding and reading, so the stored
     * format matches in both directions.
     */
    public final BitmapConverter bitmapConverter = new BitmapConverter();
    public final EntityDeletionOrUpdateAdapter<DBHistory> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<DBHistory> updateAdapter;
    /**
     * Holds the compiled trim statement; acquire and release let repeated calls reuse it rather
     * than compile the SQL again.
     */
    public final SharedSQLiteStatement trimStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public HistoryDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DBHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif binds a zero id as NULL instead of 0, while any nonzero id replaces the
                // row that already holds that id.
                return "INSERT OR REPLACE INTO `browser_history` (`id`,`addTime`,`url`,`title`,`favicon`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBHistory value) {
                // Parameter indexes follow the column list in createQuery: 1 id, 2 addTime, 3 url,
                // 4 title, 5 favicon. Reordering either side puts values in the wrong columns.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getAddTime());
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                final Bitmap _tmp = value.getFavicon();
                final byte[] _tmp_1 = bitmapConverter.toBytes(_tmp);
                // When the converter yields null, the column gets SQL NULL rather than a blob.
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindBlob(5, _tmp_1);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DBHistory>(__db) {
            @Override
            public String createQuery() {
                // Matches only on id, so the entity's other fields have no effect on which row is
                // removed.
                return "DELETE FROM `browser_history` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBHistory value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBHistory>(__db) {
            @Override
            public String createQuery() {
                // The sixth placeholder is the WHERE key, bound from the same id as the first, so
                // the row keeps its key. OR REPLACE lets the update overwrite any row it would
                // clash with on a constraint.
                return "UPDATE OR REPLACE `browser_history` SET `id` = ?,`addTime` = ?,`url` = ?,`title` = ?,`favicon` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBHistory value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getAddTime());
                if (value.getUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTitle());
                }
                final Bitmap _tmp = value.getFavicon();
                final byte[] _tmp_1 = bitmapConverter.toBytes(_tmp);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindBlob(5, _tmp_1);
                }
                // Binds the lookup key last, matching the position of the WHERE placeholder.
                stmt.bindLong(6, value.getId());
            }
        };
        this.trimStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both placeholders are bound to the same limit by trimToLimit.
                final String _query = "delete from browser_history where (select count(id) from browser_history)> ? and id in (select id from browser_history order by addTime desc limit (select count(id) from browser_history) offset ? ) ";
                return _query;
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM browser_history";
                return _query;
            }
        };

        // Built but not kept; no method deletes history by id.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM browser_history WHERE id=?";
                return _query;
            }
        };
    }



    @Override
    public DBHistory getLatest() {
        final String _sql = "SELECT * FROM browser_history ORDER BY addTime DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room check that fails fast if this is called from within a suspending transaction.
        database.assertNotSuspendingTransaction();
        // Passing false skips copying the result into an in-memory cursor; the null means no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so the mapping does not depend on column order; a
            // missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFavicon = CursorUtil.getColumnIndexOrThrow(_cursor, "favicon");
            final DBHistory _result;
            // On an empty table the cursor has no first row, and the method returns null.
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final Bitmap _tmpFavicon;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfFavicon);
                // A NULL favicon column arrives as a null array and is passed to the converter
                // unchanged.
                _tmpFavicon = bitmapConverter.toBitmap(_tmp);
                _result = new DBHistory(_tmpId,_tmpAddTime,_tmpUrl,_tmpTitle,_tmpFavicon);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query happen even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int update(DBHistory History) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, so 0 means no row had this id.
            _total +=updateAdapter.handle(History);
            // Without this mark, endTransaction rolls the update back.
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void trimToLimit(int limit) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = trimStatement.acquire();
        int _argIndex = 1;
        // Both the count test and the OFFSET take limit. With 3 rows and limit 5 the count test
        // fails and nothing is deleted; with limit 0 and any rows, offset 0 selects and deletes
        // every row.
        _stmt.bindLong(_argIndex, limit);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Returns the statement for reuse by the next trim once the transaction has ended.
            trimStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every history row; the deleted count is discarded because the method returns
            // nothing.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public int delete(DBHistory History) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // Returns the number of rows whose id matched the entity's id.
            _total +=deletionAdapter.handle(History);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long insert(DBHistory History) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row id of the row written, which under REPLACE may be a row that
            // replaced an older one with the same key.
            long _result = insertionAdapter.insertAndReturnId(History);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DBHistory> getAll() {
        final String _sql = "SELECT * FROM browser_history order by addTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFavicon = CursorUtil.getColumnIndexOrThrow(_cursor, "favicon");
            // Presized to the cursor's row count; an empty table yields an empty list, never null.
            final List<DBHistory> _result = new ArrayList<DBHistory>(_cursor.getCount());
            // Rows arrive newest first by addTime, and the list keeps that order.
            while (_cursor.moveToNext()) {
                final DBHistory _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpAddTime;
                _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final Bitmap _tmpFavicon;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfFavicon);
                _tmpFavicon = bitmapConverter.toBitmap(_tmp);
                _item = new DBHistory(_tmpId,_tmpAddTime,_tmpUrl,_tmpTitle,_tmpFavicon);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
