/*
 * Room database with one entity table for LogEntity, reached through a lazily built process-wide
 * singleton. getInstance builds it once under a class lock from the application context, then
 * marks it created if the database file already exists on disk. Observers read that mark through
 * getDatabaseCreated, and log rows are read and written through logDao.
 */
package com.miderex.sdk.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.connection.db.converter.LogTypeConverters;
import app.connection.db.dao.LogDao;

import com.miderex.sdk.db.entity.LogEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Database(entities = {
        LogEntity.class
}, version = 1, exportSchema = false)
@TypeConverters(LogTypeConverters.class)
public abstract class AppDatabase extends RoomDatabase {

    // The name of the local database.
    private static final String DATABASE_NAME = "com.barbour.sdk.vpn";

    // Instance of the local AppDatabase.
    private static volatile AppDatabase sInstance;

    // Companion holds the static entry points; the null argument selects the marker constructor.
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Each call builds a new, separate instance on the same file with no migrations added, so
         * callers normally go through getInstance.
         */
        public final AppDatabase buildDatabase(Context context) {
            RoomDatabase build = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME).addCallback(new AppDatabase$Companion$buildDatabase$1()).build();
            // Throws only if build returned null; the long string is just the text reported in
            // that error.
            Intrinsics.checkNotNullExpressionValue(build, "databaseBuilder(appContext, AppDatabase::class.java, DATABASE_NAME)\n                .addCallback(object : RoomDatabase.Callback() {\n                    override fun onCreate(db: SupportSQLiteDatabase) {\n                        super.onCreate(db)\n//                        executors.diskIO().execute({\n//                            // Add a delay to simulate a long-running operation\n//                            addDelay()\n//                            // Generate the data for pre-population\n//                            val database = getInstance(appContext)\n//                            val products = DataGenerator.generateProducts()\n//                            val comments = DataGenerator.generateCommentsForProducts(products)\n//\n//                            insertData(database, products, comments)\n//                            // notify that the database was created and it's ready to be used\n//                            database.setDatabaseCreated()\n//                        })\n                    }\n                })\n//                .addMigrations(MIGRATION_1_2)\n                .build()");
            return (AppDatabase) build;
        }

        /**
         * Double-checked locking: once volatile sInstance is set, callers skip the lock, and the
         * second null check inside the lock stops two threads that both saw null from building
         * twice.
         */
        public static final AppDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (sInstance == null) {
                synchronized (AppDatabase.class) {
                    if (sInstance == null) {
                        // The application context is used so the singleton does not keep an
                        // Activity or other short-lived context alive.
                        AppDatabase.sInstance = AppDatabase.Companion.buildDatabase(context.getApplicationContext());
                        AppDatabase appDatabase = AppDatabase.sInstance;
                        Intrinsics.checkNotNull(appDatabase);
                        // Posts true only when the file already exists; on a first run the file
                        // may not exist yet, and the flag then stays without a value.
                        appDatabase.updateDatabaseCreated(context.getApplicationContext());
                    }
                }
            }
            AppDatabase appDatabase2 = AppDatabase.sInstance;
            Intrinsics.checkNotNull(appDatabase2);
            return appDatabase2;
        }
    }

    public abstract LogDao logDao();

    // Exposes the mutable holder as read-only LiveData, so callers can observe the flag but not
    // set it.
    public final LiveData<Boolean> getDatabaseCreated() {
        return this.mIsDatabaseCreated;
    }

    private final MutableLiveData<Boolean> mIsDatabaseCreated = new MutableLiveData<>();

    private final void setDatabaseCreated() {
        // postValue rather than setValue lets this run off the main thread, as getInstance may;
        // observers get the value later on the main thread.
        this.mIsDatabaseCreated.postValue(true);
    }

    private final void updateDatabaseCreated(Context context) {
        // Checks only that the file exists under the app's database directory, not its schema or
        // contents.
        if (context.getDatabasePath(DATABASE_NAME).exists()) {
            setDatabaseCreated();
        }
    }
}
