/*
 * Concrete database for the Log table. It builds the open helper whose delegate creates, validates
 * and drops the schema, supplies the invalidation tracker, and hands out one LogDaoImpl per
 * database instance. RoomOpenHelper calls the delegate while opening: it calls createAllTables on
 * a new file, validateMigration after an upgrade, and onOpen on every open.
 */
package com.miderex.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.connection.db.dao.LogDao;

import generated.room.db.dao.impl.LogDaoImpl;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    private volatile LogDao _logDao;


    /**
     * Must run off the main thread. It deletes every Log row in one transaction, then forces a
     * full WAL checkpoint in finally. It runs VACUUM only when no outer transaction is open,
     * because SQLite rejects VACUUM inside a transaction.
     */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            _db.execSQL("DELETE FROM `Log`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The cursor is closed at once; only the checkpoint side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Log is the only observed table; with no shadow or view tables, both maps stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Log");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 1 matches the @Database version; the open helper compares it with the
        // file's version to decide on create or upgrade.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is AUTOINCREMENT, so SQLite does not reuse deleted row ids; the other three
                // columns reject NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`t_qq_1` TEXT NOT NULL, `t_qq_2` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `t_qq_3` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash, and the same string is passed below as
                // the expected hash that later opens check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a17a6c02e5e43d1d025e3f1725361202\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Log`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // For instances from buildDatabase, this list includes the callback that
                // buildDatabase adds.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker and callbacks run, so they see the open
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Expected shape of Log. In each Column, true means NOT NULL and the last argument
                // is the primary-key position: 1 for id, 0 for the other columns.
                final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(4);
                _columnsLog.put("t_qq_1", new TableInfo.Column("t_qq_1", "TEXT", true, 0));
                _columnsLog.put("t_qq_2", new TableInfo.Column("t_qq_2", "TEXT", true, 0));
                _columnsLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLog.put("t_qq_3", new TableInfo.Column("t_qq_3", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLog = new TableInfo("Log", _columnsLog, _foreignKeysLog, _indicesLog);
                final TableInfo _existingLog = TableInfo.read(_db, "Log");
                // Any difference from the table read from disk, in columns, types, nullability,
                // keys or indices, throws here. A migration that leaves the table wrong therefore
                // fails when the database opens, not at a later query.
                if (!_infoLog.equals(_existingLog)) {
                    throw new IllegalStateException("Migration didn't properly handle Log(com.miderex.sdk.db.entity.LogEntity).\n"
                            + " Expected:\n" + _infoLog + "\n"
                            + " Found:\n" + _existingLog);
                }
            }
        }, "a17a6c02e5e43d1d025e3f1725361202", "022bf4d98e84f8908b9c9d1c0d24a6c4");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration creates the helper; the file is opened only on first
        // use.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public LogDao logDao() {
        // The volatile field lets this unlocked read return a fully built DAO; the lock on this
        // and the second check make sure only one LogDaoImpl is created.
        if (_logDao != null) {
            return _logDao;
        } else {
            synchronized(this) {
                if(_logDao == null) {
                    _logDao = new LogDaoImpl(this);
                }
                return _logDao;
            }
        }
    }
}
