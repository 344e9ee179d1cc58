/*
 * Builds Kotlin property delegates for five value types, each bound to one key. The interface
 * defaults forward to the static factories in DefaultImpls, whose anonymous delegates call the
 * holder's getSharedPreferences() on every get and set. Nothing is cached, so a value written
 * under the same key by other code is seen on the next read. The $default variants give a type's
 * zero value when bit 2 of the mask is set, for callers that leave the default out.
 */
package app.support;

import android.content.SharedPreferences;

import java.util.Set;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Gives its implementers SharedPreferences-backed property delegates over getSharedPreferences().
 * Each read and write goes to the preferences; writes are applied asynchronously.
 */
public interface PrefsHolder {

    /**
     * Called on every read and write of every delegate, so it must return usable preferences by
     * the first property access, not by the time the delegate is created.
     */
    SharedPreferences getSharedPreferences();

    default ReadWriteProperty<PrefsHolder, Boolean> boolPref(String key, boolean defaultValue) {
        return DefaultImpls.boolPref(this, key, defaultValue);
    }

    default ReadWriteProperty<PrefsHolder, Integer> intPref(String key, int defaultValue) {
        return DefaultImpls.intPref(this, key, defaultValue);
    }

    default ReadWriteProperty<PrefsHolder, Long> longPref(String key, long defaultValue) {
        return DefaultImpls.longPref(this, key, defaultValue);
    }

    default ReadWriteProperty<PrefsHolder, String> stringPref(String key, String defaultValue) {
        return DefaultImpls.stringPref(this, key, defaultValue);
    }

    default ReadWriteProperty<PrefsHolder, Set<String>> stringSetPref(String key, Set<String> defaultValue) {
        return DefaultImpls.stringSetPref(this, key, defaultValue);
    }

    /**
     * The delegate factories. A delegate reads the holder's preferences on each access, so it may
     * be created before the preferences can be opened.
     */
    class DefaultImpls {
        /**
         * Both accessors ignore thisRef and property and use the holder and key captured here, so
         * one delegate serves any property it is attached to.
         */
        public static ReadWriteProperty<PrefsHolder, Boolean> boolPref(final PrefsHolder holder, final String key, final boolean defaultValue) {
            return new ReadWriteProperty<PrefsHolder, Boolean>() {
                @Override
                public Boolean getValue(PrefsHolder thisRef, KProperty<?> property) {
                    // Returns defaultValue while the key is absent; a key stored under another
                    // type makes SharedPreferences throw ClassCastException.
                    return holder.getSharedPreferences().getBoolean(key, defaultValue);
                }

                @Override
                public void setValue(PrefsHolder thisRef, KProperty<?> property, Boolean value) {
                    // apply() updates the in-memory copy at once and writes to disk in the
                    // background, so a read right after this sees the new value. A null value
                    // cannot be unboxed for putBoolean and throws.
                    holder.getSharedPreferences().edit().putBoolean(key, value).apply();
                }
            };
        }

        public static ReadWriteProperty<PrefsHolder, Integer> intPref(final PrefsHolder holder, final String key, final int defaultValue) {
            return new ReadWriteProperty<PrefsHolder, Integer>() {
                @Override
                public Integer getValue(PrefsHolder thisRef, KProperty<?> property) {
                    return holder.getSharedPreferences().getInt(key, defaultValue);
                }

                @Override
                public void setValue(PrefsHolder thisRef, KProperty<?> property, Integer value) {
                    // Same as the boolean setter: a null Integer throws on unboxing, and apply()
                    // makes the value visible to the next read at once.
                    holder.getSharedPreferences().edit().putInt(key, value).apply();
                }
            };
        }

        public static ReadWriteProperty<PrefsHolder, Long> longPref(final PrefsHolder holder, final String key, final long defaultValue) {
            return new ReadWriteProperty<PrefsHolder, Long>() {
                @Override
                public Long getValue(PrefsHolder thisRef, KProperty<?> property) {
                    return holder.getSharedPreferences().getLong(key, defaultValue);
                }

                @Override
                public void setValue(PrefsHolder thisRef, KProperty<?> property, Long value) {
                    holder.getSharedPreferences().edit().putLong(key, value).apply();
                }
            };
        }

        public static ReadWriteProperty<PrefsHolder, String> stringPref(final PrefsHolder holder, final String key, final String defaultValue) {
            return new ReadWriteProperty<PrefsHolder, String>() {
                @Override
                public String getValue(PrefsHolder thisRef, KProperty<?> property) {
                    // Returns defaultValue only while the key is absent.
                    return holder.getSharedPreferences().getString(key, defaultValue);
                }

                @Override
                public void setValue(PrefsHolder thisRef, KProperty<?> property, String value) {
                    // Writing null removes the key, so the next read returns defaultValue again.
                    holder.getSharedPreferences().edit().putString(key, value).apply();
                }
            };
        }

        public static ReadWriteProperty<PrefsHolder, Set<String>> stringSetPref(final PrefsHolder holder, final String key, final Set<String> defaultValue) {
            return new ReadWriteProperty<PrefsHolder, Set<String>>() {
                @Override
                public Set<String> getValue(PrefsHolder thisRef, KProperty<?> property) {
                    // The returned set must not be modified; copy it before changing it and write
                    // the copy back through setValue.
                    return holder.getSharedPreferences().getStringSet(key, defaultValue);
                }

                @Override
                public void setValue(PrefsHolder thisRef, KProperty<?> property, Set<String> value) {
                    // As with strings, null removes the key and the next read returns
                    // defaultValue.
                    holder.getSharedPreferences().edit().putStringSet(key, value).apply();
                }
            };
        }

        // Bit 2 of the mask selects the default value: false, 0, "" or an empty set.
        public static ReadWriteProperty boolPref$default(PrefsHolder holder, String key, boolean defaultValue, int defaultsMask, Object marker) {
            // Only bit 2 matters: mask 2 with defaultValue true gives false, and mask 0 or 1 with
            // true keeps true.
            return holder.boolPref(key, (defaultsMask & 2) == 0 && defaultValue);
        }

        public static ReadWriteProperty intPref$default(PrefsHolder holder, String key, int defaultValue, int defaultsMask, Object marker) {
            // Mask 2 or 3 with defaultValue 5 gives 0; mask 0 or 1 keeps 5.
            return holder.intPref(key, (defaultsMask & 2) != 0 ? 0 : defaultValue);
        }

        public static ReadWriteProperty longPref$default(PrefsHolder holder, String key, long defaultValue, int defaultsMask, Object marker) {
            return holder.longPref(key, (defaultsMask & 2) != 0 ? 0L : defaultValue);
        }

        public static ReadWriteProperty stringPref$default(PrefsHolder holder, String key, String defaultValue, int defaultsMask, Object marker) {
            // Mask 2 gives an empty string, so an unset key then reads as "" rather than null.
            return holder.stringPref(key, (defaultsMask & 2) != 0 ? "" : defaultValue);
        }
    }

    /**
     * The same factories under the name InviteCodeStore uses.
     */
    final class Defaults extends DefaultImpls {
    }
}
