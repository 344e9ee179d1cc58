/*
 * Builds the SQLite open helper for DownloadDatabase at schema version 1 and handles its tables'
 * lifecycle. createOpenHelper wraps a RoomOpenHelper delegate whose createAllTables runs each
 * DAO's CREATE statement and then records the identity hash in room_master_table. TABLES is the
 * one list shared by clearAllTables, the invalidation tracker and dropAllTables, so a new table
 * has to be added there as well as to createAllTables.
 */
package com.flatfish.download.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import app.download.db.BtResumeDataDao;
import app.download.db.CacheSpanDao;
import app.download.db.DownloadInfoDao;
import app.download.db.MetadataInfoDao;
import app.download.db.TaskThreadDao;

/**
 * Room's implementation of DownloadDatabase, found by Room under this name. Version 1 creates the
 * five tables the DAOs use.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase {
    private static final String[] TABLES = {
            DownloadInfoDao.TABLE, TaskThreadDao.TABLE, CacheSpanDao.TABLE, MetadataInfoDao.TABLE, BtResumeDataDao.TABLE
    };

    @Override
    public void clearAllTables() {
        // Room's check makes a call from the main thread fail unless main-thread queries were
        // allowed on the builder.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // Every DELETE runs in one transaction: if one throws, endTransaction runs without
            // setTransactionSuccessful and the whole clear is rolled back.
            beginTransaction();
            for (String table : TABLES) {
                _db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views; the tracker watches only the names in
        // TABLES.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL(DownloadInfoDao.CREATE);
                _db.execSQL(TaskThreadDao.CREATE);
                _db.execSQL(CacheSpanDao.CREATE);
                _db.execSQL(MetadataInfoDao.CREATE);
                _db.execSQL(BtResumeDataDao.CREATE);
                // RoomOpenHelper compares the hash stored here with the expected hash when it
                // opens the file, so these two statements must run after the data tables are made.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5d3c1e0f8a2b47c69e1f0a7b3c2d4e51\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the TABLES entries are dropped; room_master_table stays, and IF EXISTS
                // makes a missing table no error.
                for (String table : TABLES) {
                    _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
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
                // The handle is kept as the database's connection, and the tracker is set up on it
                // before the registered callbacks see the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        }, "5d3c1e0f8a2b47c69e1f0a7b3c2d4e51", "5d3c1e0f8a2b47c69e1f0a7b3c2d4e51");
        // config.name comes from create(): either the bare NAME in the default directory or an
        // absolute path inside the given dir.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
}
