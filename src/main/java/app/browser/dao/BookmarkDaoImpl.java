/*
 * Implements BookmarkDao directly on Room's runtime. Reads acquire a RoomSQLiteQuery, run it
 * through DBUtil.query and map rows in queryList. Writes go through three adapters whose SQL and
 * binding are built once in the constructor. The insert and update adapters share bindColumns, so
 * positions 1 to 4 must stay the same in both statements. Each method asserts it is not inside a
 * suspending transaction, and each cursor and pooled query is released in a finally block, so a
 * failing query does not leak them.
 */
package app.browser.dao;

import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lib.browser.db.entity.DBBookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for browser_bookmark, in the shape Room generates: each write runs in one transaction.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
    /**
     * Every query and transaction runs on this database, and the three adapters are bound to the
     * same instance.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DBBookmark> insertionAdapter;
    /**
     * One converter serves both writing and reading, so icons are stored and restored as PNG.
     */
    public final BitmapConverter bitmapConverter = new BitmapConverter();
    public final EntityDeletionOrUpdateAdapter<DBBookmark> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<DBBookmark> updateAdapter;

    public BookmarkDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DBBookmark>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL so SQLite assigns a new key.
                return "INSERT OR REPLACE INTO `browser_bookmark` (`id`,`url`,`title`,`icon`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBBookmark value) {
                // Positions 1 to 4 follow the column list of the INSERT above.
                bindColumns(stmt, value);
            }
        };
        // Deletes by id alone; the url, title and icon of the passed bookmark are ignored.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DBBookmark>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `browser_bookmark` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBBookmark value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBBookmark>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values break a uniqueness constraint, the
                // conflicting row is removed instead of the update failing.
                return "UPDATE OR REPLACE `browser_bookmark` SET `id` = ?,`url` = ?,`title` = ?,`icon` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBBookmark value) {
                bindColumns(stmt, value);
                // Position 5 is the WHERE id. It is the same id bound at position 1, so the row
                // keeps its key.
                stmt.bindLong(5, value.getId());
            }
        };
    }

    /**
     * Binds id, url, title and icon to positions 1 to 4 for both insert and update. Each nullable
     * value is checked and written with bindNull when absent.
     */
    private void bindColumns(SupportSQLiteStatement stmt, DBBookmark value) {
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
        // A null icon converts to null bytes and is stored as NULL.
        final byte[] _tmp = bitmapConverter.toBytes(value.getIcon());
        if (_tmp == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindBlob(4, _tmp);
        }
    }

    @Override
    public int countBookmarks() {
        final String _sql = "SELECT count(*) FROM browser_bookmark";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // count(*) yields one row; the 0 fallback only covers a cursor with no row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            // release returns the query object to Room's shared pool so it can be reused.
            _statement.release();
        }
    }

    @Override
    public List<DBBookmark> getAllBookmarks() {
        final String _sql = "SELECT * FROM browser_bookmark ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return queryList(_statement);
    }

    @Override
    public Long getLastId() {
        final String _sql = "SELECT max(id) FROM browser_bookmark";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // max() over an empty table gives one row holding NULL.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return _cursor.getLong(0);
            }
            // Callers get null, not 0, for an empty table.
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DBBookmark findByUrl(String url) {
        final String _sql = "SELECT * FROM browser_bookmark WHERE url=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null url binds NULL, and url=NULL is never true in SQL, so no row matches and the
        // method returns null.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        final List<DBBookmark> list = queryList(_statement);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public long insertBookmark(DBBookmark bookmark) {
        database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. Without setTransactionSuccessful before
        // endTransaction, it would be rolled back.
        database.beginTransaction();
        try {
            // Returns the rowid. For a bookmark with id 0, this is the key SQLite assigned.
            long _result = insertionAdapter.insertAndReturnId(bookmark);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertBookmarks(List<DBBookmark> bookmarks) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All rows go in one transaction. If any insert throws, success is never set and none
            // are kept. Ids come back in list order.
            List<Long> _result = insertionAdapter.insertAndReturnIdsList(bookmarks);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteBookmark(DBBookmark bookmark) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // handle returns the number of rows deleted, 0 when no row has that id.
            _total += deletionAdapter.handle(bookmark);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateBookmark(DBBookmark bookmark) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // Rows updated. When no row has the bookmark's id, the result is 0 and nothing is
            // inserted.
            _total += updateAdapter.handle(bookmark);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DBBookmark> getBookmarksLimit(int limit) {
        final String _sql = "SELECT * FROM browser_bookmark ORDER BY id ASC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // In SQLite a negative limit means no limit, so every row is returned.
        _statement.bindLong(1, limit);
        return queryList(_statement);
    }

    private List<DBBookmark> queryList(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name once per query, so their order in SELECT * does not
            // matter; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final List<DBBookmark> _result = new ArrayList<DBBookmark>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL icon blob reads as null and stays null through toBitmap.
                final Bitmap _tmpIcon = bitmapConverter.toBitmap(_cursor.getBlob(_cursorIndexOfIcon));
                _result.add(new DBBookmark(_cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfTitle),
                        _tmpIcon));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
