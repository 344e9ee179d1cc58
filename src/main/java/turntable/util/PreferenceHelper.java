/*
 * Wraps one lazily opened SharedPreferences file in int and long reads and writes that tolerate
 * null. The file comes from PrefsProvider on the first getPreferences call and is shared by all
 * callers through the static delegate. Reads fall back to the given default, and writes are
 * dropped without notice when no preferences object is available.
 */
package turntable.util;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class PreferenceHelper {
    public static final PreferenceHelper INSTANCE = new PreferenceHelper();
    /**
     * Opening waits until the first read or write, so AppContext and the turntable service must be
     * ready by then rather than at class load.
     */
    public static final Lazy preferences$delegate = LazyKt.lazy(PrefsProvider.INSTANCE);

    public final SharedPreferences getPreferences() {
        return (SharedPreferences) preferences$delegate.getValue();
    }

    /**
     * Bit 2 of mask replaces defaultValue with 0.
     */
    public static /* synthetic */ int getInt$default(PreferenceHelper preferenceHelper, String key, int defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = 0;
        }
        return preferenceHelper.getInt(key, defaultValue);
    }

    public final int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences store = getPreferences();
        return store == null ? defaultValue : store.getInt(key, defaultValue);
    }

    public static /* synthetic */ long getLong$default(PreferenceHelper preferenceHelper, String key, long defaultValue, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultValue = 0;
        }
        return preferenceHelper.getLong(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences store = getPreferences();
        return store == null ? defaultValue : store.getLong(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences store = getPreferences();
        if (store != null) {
            // apply updates the in-memory values immediately and writes to disk asynchronously,
            // without reporting a failure.
            SharedPreferences.Editor instance = store.edit();
            if (instance != null) {
                SharedPreferences.Editor putEditor = instance.putInt(key, value);
                if (putEditor != null) {
                    putEditor.apply();
                }
            }
        }
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor putLong;
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences store = getPreferences();
        if (store != null) {
            SharedPreferences.Editor edit = store.edit();
            if (edit != null && (putLong = edit.putLong(key, value)) != null) {
                putLong.apply();
            }
        }
    }

}
