/*
 * Supplies the database plumbing behind JsDatabase. createOpenHelper builds an open helper whose
 * delegate creates or drops the p_jsver table and passes create and open events on to registered
 * callbacks. createInvalidationTracker watches p_jsver for change notifications. clearAllTables
 * empties the table and compacts the file. jsDao creates the one JsUpdateRecordDaoImpl on first
 * use. Room calls createOpenHelper and createInvalidationTracker while it initializes the
 * database, before any DAO can run a query.
 */
package com.lib.browser.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.browser.dao.JsUpdateRecordDao;
import app.browser.dao.JsUpdateRecordDaoImpl;

/**
 * JsDatabase in the shape Room generates.
 */
public final class JsDatabase_Impl extends JsDatabase {
    private volatile JsUpdateRecordDao _jsUpdateRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate must equal the version in @Database. The two strings are
        // identity hashes that RoomOpenHelper stores in the database and compares on each open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns mirror DBJsUpdateRecord: id is the text primary key, and lastTime is
                // stored as lasttime as its @ColumnInfo gives.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `p_jsver` (`id` TEXT NOT NULL, `lasttime` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `p_jsver`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialized, so the tracker
                // and the onOpen callbacks work against this open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Every schema is reported as valid, so opening goes ahead without comparing the
                // table to the entity.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d2e8a1c7b3f4096a1e6c2d9b8f0a357", "9a4c1e7b2d5f4a80b3e6c9d1f7a2b064");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        // The empty maps mean there are no shadow tables or views. p_jsver is the only table whose
        // changes are tracked.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "p_jsver");
    }

    @Override
    public void clearAllTables() {
        // The delete needs a writable database and is refused on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `p_jsver`");
            super.setTransactionSuccessful();
        } finally {
            // VACUUM fails inside a transaction. It therefore runs only after endTransaction, once
            // the WAL checkpoint has been written, and only if no outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public JsUpdateRecordDao jsDao() {
        // Double-checked creation of the DAO. Because the field is volatile, a DAO built on one
        // thread is seen fully built by the others.
        if (_jsUpdateRecordDao == null) {
            synchronized (this) {
                if (_jsUpdateRecordDao == null) {
                    _jsUpdateRecordDao = new JsUpdateRecordDaoImpl(this);
                }
            }
        }
        return _jsUpdateRecordDao;
    }
}
