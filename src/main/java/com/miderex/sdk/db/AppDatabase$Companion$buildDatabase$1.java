/*
 * Room callback that only checks the database is non-null and runs the base onCreate, adding no
 * setup of its own.
 */
package com.miderex.sdk.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class AppDatabase$Companion$buildDatabase$1 extends RoomDatabase.Callback {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        super.onCreate(db);
    }
}
