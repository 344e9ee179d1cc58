/*
 * Reads typed values from a remote config source chosen by a section and a function name. It falls
 * back to the caller's default whenever the source or the value is missing. The source is found
 * through a service lookup once, on the first read, and cached in store$delegate. Each ConfigStore
 * instance keeps its own cache, so a new instance repeats the lookup.
 */
package turntable.util;

import app.core.module.config.remote.RemoteConfig;
import app.core.module.config.service.EventLogger;
import app.core.service.config.api.ConfigHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfigStore {

    public final String function;
    public final String section;
    public final Lazy store$delegate;

    /**
     * Default-argument entry point: bit 2 of mask replaces section with "turntable", so
     * ConfigStore("invite", null, 2, null) reads section "turntable" and function "invite".
     */
    public ConfigStore(String function, String section, int mask, DefaultConstructorMarker marker) {
        this(function, (mask & 2) != 0 ? "turntable" : section);
    }

    public final RemoteConfig getStore() {
        return (RemoteConfig) this.store$delegate.getValue();
    }

    public ConfigStore(String function, String section) {
        Intrinsics.checkNotNullParameter(function, "function");
        Intrinsics.checkNotNullParameter(section, "section");
        this.function = function;
        this.section = section;
        // Resolves the config source for this section and function on first use
        final class StoreInitializer extends Lambda<RemoteConfig> implements Function0<RemoteConfig> {
            @Override
            public final RemoteConfig invoke() {
                // Passes section before function, the reverse of the constructor's argument order.
                return EventLogger.get(ConfigHelper.class).getRemoteConfig(access$getSection$p(ConfigStore.this), access$getFunction$p(ConfigStore.this));
            }

            public StoreInitializer() {
                super(0);
            }
        }
        this.store$delegate = LazyKt.lazy(new StoreInitializer());
    }

    public static final String access$getFunction$p(ConfigStore store) {
        return store.function;
    }

    public static final String access$getSection$p(ConfigStore store) {
        return store.section;
    }

    /**
     * Bit 2 of mask replaces defaultValue with an empty string.
     */
    public static String getString$default(ConfigStore store, String key, String defaultValue, int mask, Object marker) {
        return store.getString(key, (mask & 2) != 0 ? "" : defaultValue);
    }

    public final int getInt(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        RemoteConfig store = getStore();
        // A null source returns defaultValue without looking up the key.
        return store == null ? defaultValue : store.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        RemoteConfig store = getStore();
        return store == null ? defaultValue : store.getLong(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defaultValue, "default");
        RemoteConfig store = getStore();
        if (store == null) {
            return defaultValue;
        }
        String string = store.getString(key, defaultValue);
        // Also falls back when the source returns null for the key, so the result is never null.
        return string != null ? string : defaultValue;
    }
}
