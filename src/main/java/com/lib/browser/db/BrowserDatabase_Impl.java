/*
 * Gives BrowserDatabase a concrete body in the form Room's own generated classes take.
 * createOpenHelper hands the framework an open helper whose delegate creates the five browser
 * tables, and createInvalidationTracker names the same tables so Room can tell observers when they
 * change. Each DAO getter builds its implementation on the first call under the database's lock
 * and returns that same object afterwards. clearAllTables empties every table in one transaction
 * and then compacts the file. The table names in the CREATE, DROP, DELETE and tracker lists must
 * agree with each other.
 */
package com.lib.browser.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.browser.dao.BookmarkDao;
import app.browser.dao.BookmarkDaoImpl;
import app.browser.dao.BrowserTabDao;
import app.browser.dao.HistoryDao;
import app.browser.dao.HistoryDaoImpl;
import app.browser.dao.MostVisitedDao;
import app.browser.dao.MostVisitedDaoImpl;
import app.browser.dao.SearchHistoryDao;
import app.browser.dao.SearchHistoryDaoImpl;
import app.browser.dao.TabDaoImpl;

/**
 * BrowserDatabase in the shape Room generates: the tables are created on first open and each DAO
 * is built once.
 */
public final class BrowserDatabase_Impl extends BrowserDatabase {
    /**
     * Each DAO field is filled once by its getter. volatile lets the first check, made without the
     * lock, see an instance published by another thread.
     */
    private volatile MostVisitedDao _mostVisitedDao;
    private volatile BookmarkDao _bookmarkDao;
    private volatile HistoryDao _historyDao;
    private volatile SearchHistoryDao _searchHistoryDao;
    private volatile BrowserTabDao _browserTabDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 matches version = 1 in BrowserDatabase's @Database annotation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes each statement harmless on a file that already has the
                // table. Every table has an autoincrement id, and icons, favicons and the tab's
                // history are stored as BLOBs. Apart from the ids, only addTime and visits are NOT
                // NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `browser_bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `icon` BLOB)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `browser_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addTime` INTEGER NOT NULL, `url` TEXT, `title` TEXT, `favicon` BLOB)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `browser_most_visited` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `icon` BLOB, `visits` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `browser_search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `addTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `browser_tab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `title` TEXT, `favicon` BLOB, `history` BLOB, `parentId` INTEGER)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Removes all five tables when Room's open helper rebuilds the schema.
                _db.execSQL("DROP TABLE IF EXISTS `browser_bookmark`");
                _db.execSQL("DROP TABLE IF EXISTS `browser_history`");
                _db.execSQL("DROP TABLE IF EXISTS `browser_most_visited`");
                _db.execSQL("DROP TABLE IF EXISTS `browser_search_history`");
                _db.execSQL("DROP TABLE IF EXISTS `browser_tab`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks registered on the builder and is null when none
                // were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker is set up before any
                // registered callback sees it.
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
                // Reports the schema as valid without reading the tables, so the open goes on with
                // whatever tables the file holds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b7c1e0b3a1f54c1e9d2f6a0c4e8b5d31", "0f3a9c6e2b7d4e18a5c1f9b0d6e2a473");
        // The file name comes from the configuration, which is "browser.db" when the database is
        // built through getInstance.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no table has an FTS shadow table and the database defines no
        // views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "browser_bookmark", "browser_history", "browser_most_visited", "browser_search_history", "browser_tab");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed on the
        // builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The five deletes commit together. If one throws, setTransactionSuccessful is never
            // reached, and endTransaction rolls them all back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `browser_bookmark`");
            _db.execSQL("DELETE FROM `browser_history`");
            _db.execSQL("DELETE FROM `browser_most_visited`");
            _db.execSQL("DELETE FROM `browser_search_history`");
            _db.execSQL("DELETE FROM `browser_tab`");
            super.setTransactionSuccessful();
        } finally {
            // This runs whether or not the deletes succeeded: the transaction is closed first, and
            // then the write-ahead log is checkpointed into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection. It rewrites the file so the pages
            // freed by the deletes are given back.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MostVisitedDao mostVisitedDao() {
        // The lock is taken only while the field is still null, and the re-check inside it stops
        // two threads from each building a DAO. Later calls return the cached DAO without locking.
        if (_mostVisitedDao == null) {
            synchronized (this) {
                if (_mostVisitedDao == null) {
                    _mostVisitedDao = new MostVisitedDaoImpl(this);
                }
            }
        }
        return _mostVisitedDao;
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // Same lazy, locked construction as mostVisitedDao.
        if (_bookmarkDao == null) {
            synchronized (this) {
                if (_bookmarkDao == null) {
                    _bookmarkDao = new BookmarkDaoImpl(this);
                }
            }
        }
        return _bookmarkDao;
    }

    @Override
    public HistoryDao historyDao() {
        // Same lazy, locked construction as mostVisitedDao.
        if (_historyDao == null) {
            synchronized (this) {
                if (_historyDao == null) {
                    _historyDao = new HistoryDaoImpl(this);
                }
            }
        }
        return _historyDao;
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        // Same lazy, locked construction as mostVisitedDao.
        if (_searchHistoryDao == null) {
            synchronized (this) {
                if (_searchHistoryDao == null) {
                    _searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
            }
        }
        return _searchHistoryDao;
    }

    @Override
    public BrowserTabDao browserTabDao() {
        // Same lazy, locked construction; the tab DAO's implementation class is TabDaoImpl.
        if (_browserTabDao == null) {
            synchronized (this) {
                if (_browserTabDao == null) {
                    _browserTabDao = new TabDaoImpl(this);
                }
            }
        }
        return _browserTabDao;
    }
}
