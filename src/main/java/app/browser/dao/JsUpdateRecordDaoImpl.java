/*
 * Implements p_jsver access on a RoomDatabase with one insertion adapter and one deletion adapter,
 * both built in the constructor. Each batch write runs inside a single transaction, so a failure
 * partway through a list rolls back the whole list. getAll reads every row into DBJsUpdateRecord
 * objects, locating columns by name.
 */
package app.browser.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lib.browser.db.entity.DBJsUpdateRecord;

import java.util.ArrayList;
import java.util.List;

public final class JsUpdateRecordDaoImpl implements JsUpdateRecordDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DBJsUpdateRecord> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<DBJsUpdateRecord> deletionAdapter;

    public JsUpdateRecordDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<DBJsUpdateRecord>(__db) {
            @Override
            public String createQuery() {
                // The string id is bound as given, with no nullif, so the record's own id is the
                // key that REPLACE matches on.
                return "INSERT OR REPLACE INTO `p_jsver` (`id`,`lasttime`,`type`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBJsUpdateRecord value) {
                // A null id or type binds SQL NULL, while lastTime is a primitive long and is
                // always bound as a number.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                stmt.bindLong(2, value.getLastTime());
                if (value.getType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getType());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DBJsUpdateRecord>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches only the string id; a record with a null id binds NULL, and id
                // = NULL matches no row in SQL.
                return "DELETE FROM `p_jsver` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBJsUpdateRecord value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
    }

    @Override
    public List<DBJsUpdateRecord> getAll() {
        final String _sql = "select * from p_jsver";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLasttime = CursorUtil.getColumnIndexOrThrow(_cursor, "lasttime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Presized to the row count; rows come in whatever order the query yields, since it
            // has no ORDER BY.
            final List<DBJsUpdateRecord> _result = new ArrayList<DBJsUpdateRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBJsUpdateRecord _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final long _tmpLastTime;
                _tmpLastTime = _cursor.getLong(_cursorIndexOfLasttime);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item = new DBJsUpdateRecord(_tmpId,_tmpLastTime,_tmpType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(List<DBJsUpdateRecord> ones) {
        database.assertNotSuspendingTransaction();
        int _total = 0;
        database.beginTransaction();
        try {
            // handleMultiple runs the delete once per record and sums the affected rows; for
            // example, three records of which one is absent give 2.
            _total +=deletionAdapter.handleMultiple(ones);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insert(List<DBJsUpdateRecord> ones) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per input record, in input order; an empty input list gives an
            // empty result.
            List<Long> _result = insertionAdapter.insertAndReturnIdsList(ones);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }
}
