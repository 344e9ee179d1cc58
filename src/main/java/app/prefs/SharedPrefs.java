/*
 * Wraps one Android SharedPreferences file, named by preferencesName and obtained from
 * SharedPrefsFactory with the application context, behind typed get and put methods for String,
 * int, long and boolean. Reads go to the preferences with a caller-supplied default, and the
 * $default helpers replace that default with a fixed one when mask bit 2 is set. Writes open an
 * editor per value and commit it with apply().
 */
package app.prefs;

import android.content.SharedPreferences;

import app.common.context.core.AppContext;
import app.core.common.base.prefs.SharedPrefsFactory;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefs {
    /**
     * File name given to the factory on every lookup while sharedPreferences is null, so changing
     * it sends later reads and writes to another file.
     */
    public static String preferencesName = "jscript";
    public static final SharedPrefs shared = new SharedPrefs();
    /**
     * When non-null, this instance is returned as is and the factory is not called.
     */
    public static SharedPreferences sharedPreferences;

    public final SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences2 = sharedPreferences;
        // Looks the preferences up again while no instance has been set
        if (sharedPreferences2 == null) {
            sharedPreferences2 = SharedPrefsFactory.getSharedPreferences(AppContext.getContext(), preferencesName);
            // A null result from the factory fails here at once instead of at the first read or
            // write.
            Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "SharedPreferencesUtils.g\u2026    sharePreferencesName)");
        }
        return sharedPreferences2;
    }

    /**
     * Mask bit 2 stands for the omitted second argument, so with it set z becomes false whatever
     * was passed. The trailing Object is ignored.
     */
    public static boolean getBoolean$default(SharedPrefs sharedPrefs, String str, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        return sharedPrefs.getBoolean(str, z);
    }

    public final boolean getBoolean(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "key");
        return getSharedPreferences().getBoolean(str, z);
    }

    /**
     * PrefsAccessor calls this with i = 0 and mask 2, so a missing int key reads as -1, not 0.
     */
    public static int getInt$default(SharedPrefs sharedPrefs, String str, int i, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            i = -1;
        }
        return sharedPrefs.getInt(str, i);
    }

    public final int getInt(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "key");
        return getSharedPreferences().getInt(str, i);
    }

    /**
     * Same rule as getInt$default: with bit 2 set, a missing key reads as -1.
     */
    public static long getLong$default(SharedPrefs sharedPrefs, String str, long j, int i, Object obj) {
        if ((i & 2) != 0) {
            j = -1;
        }
        return sharedPrefs.getLong(str, j);
    }

    public final long getLong(String str, long j) {
        Intrinsics.checkNotNullParameter(str, "key");
        return getSharedPreferences().getLong(str, j);
    }

    /**
     * With bit 2 set, a missing key reads as the empty string. Without it, the passed str2 must be
     * non-null, or getString rejects it.
     */
    public static String getString$default(SharedPrefs sharedPrefs, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            str2 = "";
        }
        return sharedPrefs.getString(str, str2);
    }

    public final String getString(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "def");
        // A stored null also falls back to str2, and str2 was checked non-null, so the result is
        // never null.
        String string = getSharedPreferences().getString(str, str2);
        return string != null ? string : str2;
    }

    public final void putString(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "value");
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getSharedPreferences().edit().putString(str, str2).apply();
    }

    public final void putInt(String str, int i) {
        Intrinsics.checkNotNullParameter(str, "key");
        getSharedPreferences().edit().putInt(str, i).apply();
    }

    public final void putLong(String str, long j) {
        Intrinsics.checkNotNullParameter(str, "key");
        getSharedPreferences().edit().putLong(str, j).apply();
    }

    public final void putBoolean(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "key");
        getSharedPreferences().edit().putBoolean(str, z).apply();
    }
}
