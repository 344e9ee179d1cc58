/*
 * Reads and writes single preference values by key through the shared SharedPrefs instance,
 * choosing the typed getter from the requested class in get and the typed setter from the value's
 * runtime type in put. Only String, long, int and boolean are handled, and any other type throws
 * IllegalArgumentException.
 */
package app.prefs;

import kotlin.jvm.internal.Intrinsics;

public final class PrefsAccessor {
    public static final PrefsAccessor instance = new PrefsAccessor();

    /**
     * The numeric and boolean branches compare against the primitive classes, so callers pass
     * long.class, int.class or boolean.class, and the boxed Long.class reaches the exception. Each
     * $default call passes mask 2, so a missing key reads as "", -1, -1 or false, not the 0
     * written here.
     */
    public final <T> T get(String str, Class<T> cls) {
        Object obj;
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(cls, "type");
        if (Intrinsics.areEqual(cls, String.class)) {
            obj = (T) SharedPrefs.getString$default(SharedPrefs.shared, str, null, 2, null);
        } else if (Intrinsics.areEqual(cls, Long.TYPE)) {
            obj = (T) Long.valueOf(SharedPrefs.getLong$default(SharedPrefs.shared, str, 0, 2, null));
        } else if (Intrinsics.areEqual(cls, Integer.TYPE)) {
            obj = (T) Integer.valueOf(SharedPrefs.getInt$default(SharedPrefs.shared, str, 0, 2, null));
        } else if (Intrinsics.areEqual(cls, Boolean.TYPE)) {
            obj = (T) Boolean.valueOf(SharedPrefs.getBoolean$default(SharedPrefs.shared, str, false, 2, null));
        } else {
            throw new IllegalArgumentException("not support setting type");
        }
        return (T) obj;
    }

    public final <T> void put(String str, T t) {
        Intrinsics.checkNotNullParameter(str, "key");
        // A null value passes none of the instanceof tests and ends in the exception.
        if (t instanceof String) {
            SharedPrefs.shared.putString(str, (String) t);
        } else if (t instanceof Long) {
            SharedPrefs.shared.putLong(str, ((Number) t).longValue());
        } else if (t instanceof Integer) {
            SharedPrefs.shared.putInt(str, ((Number) t).intValue());
        } else if (t instanceof Boolean) {
            SharedPrefs.shared.putBoolean(str, ((Boolean) t).booleanValue());
        } else {
            throw new IllegalArgumentException("not support setting type");
        }
    }
}
