/*
 * Reads typed remote-config values for one section and function key through Kotlin property
 * delegates. On each property read a delegate fetches the ConfigHelper through EventLogger.get and
 * asks it for the RemoteConfig of sectionKey and functionKey. It then reads one key with a
 * default, so nothing is cached. Any exception on that path, including a missing helper or config,
 * makes the read return the delegate's default. Constructors without a section key use base.
 */
package app.support;

import app.core.module.config.remote.RemoteConfig;
import app.core.service.config.api.ConfigHelper;
import app.core.module.config.service.EventLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public class RemoteConfigReader {
    /**
     * Second argument to ConfigHelper.getRemoteConfig.
     */
    public final String functionKey;
    /**
     * First argument to ConfigHelper.getRemoteConfig; base unless given.
     */
    public final String sectionKey;
    
    /**
     * Throws if the lookup finds no ConfigHelper or the helper returns no config. The
     * delegates below catch this and use their default.
     */
    public final RemoteConfig getRemoteConfig() {
        Object config = EventLogger.get(ConfigHelper.class);
        // Throws NullPointerException when the lookup yields null.
        Intrinsics.checkNotNull(config);
        // The cast assumes the lookup result is a ConfigHelper; any other type throws
        // ClassCastException, which the delegates also catch.
        RemoteConfig remoteConfig = ((ConfigHelper) config).getRemoteConfig(this.sectionKey, this.functionKey);
        Intrinsics.checkNotNullExpressionValue(remoteConfig, "config.getRemoteConfig(sectionKey, functionKey)");
        return remoteConfig;
    }
    
    public final ReadOnlyProperty<Object, Boolean> provideBoolean(final String key, final boolean default2) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadOnlyProperty<Object, Boolean>() {
            public final boolean resolve(Object thisRef, KProperty<?> property) {
                // These checks sit outside the try, so a delegate on a top-level property, whose
                // thisRef is null, throws instead of returning default2.
                Intrinsics.checkNotNullParameter(thisRef, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                boolean result;
                try {
                    result = RemoteConfigReader.this.getRemoteConfig().getBoolean(key, default2);
                } catch (Exception ignore) {
                    result = default2;
                }
                return result;
            }
            
            @Override
            public Boolean getValue(Object thisRef, KProperty<?> property) {
                // Boxes the primitive result for the generic interface.
                return resolve(thisRef, property);
            }
        };
    }
    
    /**
     * Same lookup and fallback as provideBoolean, reading getDouble.
     */
    public final ReadOnlyProperty<Object, Double> provideDouble(final String key, final double default2) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadOnlyProperty<Object, Double>() {
            public final double resolve(Object thisRef, KProperty<?> property) {
                Intrinsics.checkNotNullParameter(thisRef, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                double result;
                try {
                    result = RemoteConfigReader.this.getRemoteConfig().getDouble(key, default2);
                } catch (Exception ignore) {
                    result = default2;
                }
                return result;
            }
            
            @Override
            public Double getValue(Object thisRef, KProperty<?> property) {
                return resolve(thisRef, property);
            }
        };
    }
    
    /**
     * Same lookup and fallback as provideBoolean, reading getInt; e.g. default 3 with no
     * ConfigHelper available reads 3.
     */
    public final ReadOnlyProperty<Object, Integer> provideInt(final String key, final int default2) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadOnlyProperty<Object, Integer>() {
            public final int resolve(Object thisRef, KProperty<?> property) {
                Intrinsics.checkNotNullParameter(thisRef, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                int result;
                try {
                    result = RemoteConfigReader.this.getRemoteConfig().getInt(key, default2);
                } catch (Exception ignore) {
                    result = default2;
                }
                return result;
            }
            
            @Override
            public Integer getValue(Object thisRef, KProperty<?> property) {
                return resolve(thisRef, property);
            }
        };
    }
    
    public final ReadOnlyProperty<Object, String> provideString(final String key, final String default2) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Only this factory null-checks its default, as a String can be null.
        Intrinsics.checkNotNullParameter(default2, "default");
        return new ReadOnlyProperty<Object, String>() {
            @Override
            public final String getValue(Object thisRef, KProperty<?> property) {
                Intrinsics.checkNotNullParameter(thisRef, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(property, "<anonymous parameter 1>");
                String string;
                try {
                    string = RemoteConfigReader.this.getRemoteConfig().getString(key, default2);
                } catch (Exception ignore) {
                    string = default2;
                }
                return string;
            }
        };
    }
    
    public RemoteConfigReader(String functionKey) {
        // Mask 2 selects the base section; the null section argument is then ignored.
        this(functionKey, null, 2, null);
    }

    public RemoteConfigReader(String functionKey, String sectionKey) {
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        // Both keys must be non-null; the one-argument constructor supplies base for the section.
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        this.functionKey = functionKey;
        this.sectionKey = sectionKey;
    }

    // Bit 2 of the mask selects the default section key.
    public RemoteConfigReader(String functionKey, String sectionKey, int defaultsMask, DefaultConstructorMarker marker) {
        // E.g. mask 2 gives section base whatever sectionKey holds, while mask 0 keeps sectionKey
        // and the two-key constructor then rejects null.
        this(functionKey, (defaultsMask & 2) != 0 ? "base" : sectionKey);
    }
}
