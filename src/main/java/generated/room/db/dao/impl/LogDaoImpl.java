/*
 * Maps LogEntity to the Log table. Inserts run in their own transaction and return the new row id.
 * Deletes match on id only and return the rows removed. getLogs reads the lowest ids first, up to
 * count rows, and maps the four columns back into entities. All calls share __db. The two adapters
 * are built once in the constructor and reused for every insert and delete.
 */
package generated.room.db.dao.impl;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.connection.db.dao.LogDao;

import com.miderex.sdk.db.entity.LogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * LogDao over the Log table, written as Room's compiler writes a DAO implementation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogDaoImpl implements LogDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;

    private final EntityDeletionOrUpdateAdapter<LogEntity> __deletionAdapterOfLogEntity;

    public LogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif binds an id of 0 as NULL. OR ABORT makes a conflicting row fail this
                // statement with an exception.
                return "INSERT OR ABORT INTO `Log` (`t_qq_1`,`t_qq_2`,`id`,`t_qq_3`) VALUES (?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntity value) {
                // Binding indexes follow the placeholders: 1 is type (t_qq_1), 2 is block
                // (t_qq_2), 3 is id, and 4 is time (t_qq_3).
                stmt.bindString(1, value.getType());
                stmt.bindString(2, value.getBlock());
                stmt.bindLong(3, value.getId());
                stmt.bindLong(4, value.getTime());
            }
        };
        this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Log` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntity value) {
                // Only the id is bound, so a row is deleted whatever its other columns hold.
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public long insert(final LogEntity log) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back. Otherwise the transaction commits there.
            long _result = __insertionAdapterOfLogEntity.insertAndReturnId(log);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final LogEntity log) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the count of deleted rows: 0 when no row has this id.
            _total += __deletionAdapterOfLogEntity.handle(log);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LogEntity> getLogs(final int count) {
        final String _sql = "SELECT * FROM Log ORDER BY id LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // count is bound as the LIMIT. A count of 0 yields an empty list.
        _statement.bindLong(1, count);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each lookup throws if the cursor lacks that column, so a renamed column fails here,
            // before any row is read.
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_1");
            final int _cursorIndexOfBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_2");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "t_qq_3");
            final List<LogEntity> _result = new ArrayList<LogEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Type and block pass through the constructor. Id and time are set afterwards.
                final LogEntity _item = new LogEntity(_cursor.getString(_cursorIndexOfType), _cursor.getString(_cursorIndexOfBlock));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exceptions alike. The statement goes back to Room's pool only
            // after the cursor is closed.
            _cursor.close();
            _statement.release();
        }
    }
}
