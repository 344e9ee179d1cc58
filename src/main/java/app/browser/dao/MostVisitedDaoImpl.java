/*
 * Implements MostVisitedDao on Room's runtime. Reads go through queryList, which maps each row to
 * a DBMostVisited and decodes its icon with BitmapConverter. Writes use an insertion adapter, a
 * deletion adapter and two shared statements, all created once in the constructor. getTop and
 * getByOffset both order by visits descending and then by higher id first, so they walk the same
 * sequence. Each write runs in its own transaction, and each cursor and acquired statement is
 * released in a finally block.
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

import com.lib.browser.db.entity.DBMostVisited;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for browser_most_visited, in the shape Room generates.
 */
public final class MostVisitedDaoImpl implements MostVisitedDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DBMostVisited> insertionAdapter;
    /**
     * One converter serves both binding and reading, so icons are stored and restored as PNG.
     */
    public final BitmapConverter bitmapConverter = new BitmapConverter();
    public final EntityDeletionOrUpdateAdapter<DBMostVisited> deletionAdapter;
    /**
     * A shared statement is compiled once and reused. Each acquire must be paired with a release.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByIdStatement;

    public MostVisitedDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DBMostVisited>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL so SQLite assigns a new key.
                return "INSERT OR REPLACE INTO `browser_most_visited` (`id`,`url`,`title`,`icon`,`visits`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBMostVisited value) {
                // Positions 1 to 5 follow the column list of the INSERT above.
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
                final byte[] _tmp = bitmapConverter.toBytes(value.getIcon());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, _tmp);
                }
                // Visits are written exactly as given; nothing in this insert adds to them.
                stmt.bindLong(5, value.getVisits());
            }
        };
        // Deletes by id alone; the other fields of the passed entity are ignored.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DBMostVisited>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `browser_most_visited` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBMostVisited value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM browser_most_visited";
            }
        };
        // Unlike delete, this takes only an id, with no entity.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM browser_most_visited WHERE id=?";
            }
        };
    }

    @Override
    public List<DBMostVisited> getAll() {
        // With no ORDER BY, rows come back in whatever order SQLite returns.
        final String _sql = "SELECT * FROM browser_most_visited";
        return queryList(RoomSQLiteQuery.acquire(_sql, 0));
    }

    @Override
    public int count() {
        final String _sql = "SELECT count(*) FROM browser_most_visited";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // count(*) yields one row; the 0 fallback only covers a cursor with no row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(DBMostVisited dbMostVisited) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // With REPLACE, an existing key overwrites that row. The return value is the rowid,
            // and for an id of 0 it is the key SQLite assigned.
            long _result = insertionAdapter.insertAndReturnId(dbMostVisited);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(DBMostVisited dbMostVisited) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // Rows deleted, 0 when no row has that id.
            _total += deletionAdapter.handle(dbMostVisited);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The number of rows removed is discarded.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public int deleteById(long id) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        // The id is bound before the transaction starts; the statement is not shared with other
        // callers until release.
        _stmt.bindLong(1, id);
        database.beginTransaction();
        try {
            // Rows removed, 0 when no row has that id.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public List<DBMostVisited> getTop(int limit) {
        final String _sql = "SELECT * FROM browser_most_visited ORDER BY visits DESC, id DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // In SQLite a negative limit returns all rows.
        _statement.bindLong(1, limit);
        return queryList(_statement);
    }

    @Override
    public DBMostVisited getByOffset(int offset) {
        // LIMIT ?, 1 is SQLite's offset,count form. Rows (id 1, 9 visits), (id 2, 5), (id 3, 5)
        // sort as 1, 3, 2, so offset 1 returns id 3.
        final String _sql = "SELECT * FROM browser_most_visited ORDER BY visits DESC, id DESC LIMIT ?, 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, offset);
        final List<DBMostVisited> list = queryList(_statement);
        // Null when the offset is past the last row.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public DBMostVisited getByUrl(String url) {
        // With no LIMIT, every matching row is read, but only the first is returned.
        final String _sql = "SELECT * FROM browser_most_visited WHERE url=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null url binds NULL, which url=? never matches, so the result is null.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        final List<DBMostVisited> list = queryList(_statement);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DBMostVisited> queryList(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name once per query; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfVisits = CursorUtil.getColumnIndexOrThrow(_cursor, "visits");
            final List<DBMostVisited> _result = new ArrayList<DBMostVisited>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL icon blob stays null through toBitmap.
                final Bitmap _tmpIcon = bitmapConverter.toBitmap(_cursor.getBlob(_cursorIndexOfIcon));
                _result.add(new DBMostVisited(_cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfTitle),
                        _tmpIcon, _cursor.getInt(_cursorIndexOfVisits)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
