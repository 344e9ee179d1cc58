/*
 * Implements the browser tab queries on a RoomDatabase. The constructor builds an insertion
 * adapter, an update adapter and two shared delete statements. Each write method runs its
 * statement in a transaction that is marked successful before it ends. getAll reads rows in
 * ascending id order, decoding the favicon blob through BitmapConverter and keeping the history
 * blob as raw bytes. A tab's parentId is nullable and round-trips as NULL rather than 0.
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

import com.lib.browser.db.entity.DBBrowserTab;

import java.util.ArrayList;
import java.util.List;

public final class TabDaoImpl implements BrowserTabDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DBBrowserTab> insertionAdapter;
    /**
     * Used by the insert, update and read paths, so favicon bytes written here decode with the
     * same converter.
     */
    public final BitmapConverter bitmapConverter = new BitmapConverter();
    public final EntityDeletionOrUpdateAdapter<DBBrowserTab> updateAdapter;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByIdStatement;

    public TabDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DBBrowserTab>(__db) {
            @Override
            public String createQuery() {
                // nullif binds a zero id as NULL instead of 0, while a nonzero id replaces the
                // existing tab with that id.
                return "INSERT OR REPLACE INTO `browser_tab` (`id`,`url`,`title`,`favicon`,`history`,`parentId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBBrowserTab value) {
                // Parameter order must match the column list: 1 id, 2 url, 3 title, 4 favicon, 5
                // history, 6 parentId.
                stmt.bindLong(1, value.getId());
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                final Bitmap _tmp = value.getFavicon();
                final byte[] _tmp_1 = bitmapConverter.toBytes(_tmp);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, _tmp_1);
                }
                if (value.getHistory() == null) {
                    stmt.bindNull(5);
                } else {
                    // The history blob is stored as the raw bytes the entity holds, with no
                    // conversion, unlike the favicon.
                    stmt.bindBlob(5, value.getHistory());
                }
                // A null parentId is stored as NULL, which keeps it distinct from a parent whose
                // id is 0.
                if (value.getParentId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getParentId());
                }
            }
        };
        // Built but not kept; no method deletes a tab by entity.
        new EntityDeletionOrUpdateAdapter<DBBrowserTab>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `browser_tab` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBBrowserTab value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBBrowserTab>(__db) {
            @Override
            public String createQuery() {
                // The seventh placeholder is the WHERE key. The first six follow the insert order
                // but without nullif, so a zero id is written here as 0.
                return "UPDATE OR REPLACE `browser_tab` SET `id` = ?,`url` = ?,`title` = ?,`favicon` = ?,`history` = ?,`parentId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBBrowserTab value) {
                stmt.bindLong(1, value.getId());
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                final Bitmap _tmp = value.getFavicon();
                final byte[] _tmp_1 = bitmapConverter.toBytes(_tmp);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, _tmp_1);
                }
                if (value.getHistory() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindBlob(5, value.getHistory());
                }
                if (value.getParentId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getParentId());
                }
                // Binds the same id used in SET, so the updated row keeps its key.
                stmt.bindLong(7, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from browser_tab";
                return _query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM browser_tab WHERE id=?";
                return _query;
            }
        };
    }


    @Override
    public List<DBBrowserTab> getAll() {
        // Tabs come back in ascending id order; an empty table gives an empty list.
        final String _sql = "SELECT * FROM browser_tab ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFavicon = CursorUtil.getColumnIndexOrThrow(_cursor, "favicon");
            final int _cursorIndexOfHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "history");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final List<DBBrowserTab> _result = new ArrayList<DBBrowserTab>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBBrowserTab _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final Bitmap _tmpFavicon;
                final byte[] _tmp;
                _tmp = _cursor.getBlob(_cursorIndexOfFavicon);
                _tmpFavicon = bitmapConverter.toBitmap(_tmp);
                final byte[] _tmpHistory;
                _tmpHistory = _cursor.getBlob(_cursorIndexOfHistory);
                final Long _tmpParentId;
                // On Android's SQLite cursor, getLong on a NULL column gives 0, so isNull is
                // checked first to keep a missing parent as null.
                if (_cursor.isNull(_cursorIndexOfParentId)) {
                    _tmpParentId = null;
                } else {
                    _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                }
                _item = new DBBrowserTab(_tmpId,_tmpUrl,_tmpTitle,_tmpFavicon,_tmpHistory,_tmpParentId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteTab(long id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        // The id is bound before the transaction begins, and the statement runs only inside it.
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
            // The number of rows removed: 0 when no tab had this id.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Released after the transaction ends, so later deletes reuse the same compiled
            // statement.
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public long insertTab(DBBrowserTab browserTab) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row id of the inserted row, which may be one that replaced an existing
            // tab with the same id.
            long _result = insertionAdapter.insertAndReturnId(browserTab);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateTab(DBBrowserTab browserTab) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // The count of rows updated; 0 if no tab had this id, and no row is inserted in that
            // case.
            _total +=updateAdapter.handle(browserTab);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }
    @Override
    public void deleteAllTabs() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every tab; the count of deleted rows is not returned.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }
}
