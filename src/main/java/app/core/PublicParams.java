/*
 * Supplies the parameters that the network layer's ParamProvider asks for, through one shared
 * instance. Callers add and remove extra parameters at runtime, and getExtraPublicParam exposes
 * them; all other values are fixed.
 */
package app.core;

import com.garnorio.feature.network.publish.config.ParamProvider;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PublicParams implements ParamProvider {
    public static final Companion companion = new Companion(null);
    public static final PublicParams instance = new PublicParams();
    /**
     * A plain HashMap shared by every caller of the singleton; later puts and removes are visible
     * through the map getExtraPublicParam returned earlier.
     */
    public final Map<String, String> extraParams = new HashMap();

    @Override // com.garnorio.feature.network.publish.config.ParamProvider
    public Map<String, String> getAllPublicParams() {
        // Builds a new empty map on each call, so changes by the caller are not kept.
        return new HashMap<>();
    }

    @Override // com.garnorio.feature.network.publish.config.ParamProvider
    public Map<String, String> getExtraPublicParam() {
        // Returns the live map, not a copy, so a caller that changes it changes the stored
        // parameters.
        return extraParams;
    }

    @Override // com.garnorio.feature.network.publish.config.ParamProvider
    public String getAppRegion() {
        return "";
    }

    @Override // com.garnorio.feature.network.publish.config.ParamProvider
    public String getAppLocale() {
        return "";
    }

    @Override // com.garnorio.feature.network.publish.config.ParamProvider
    public String getStartType() {
        return "";
    }

    /**
     * A key that is absent leaves the map unchanged.
     */
    public final void removeExtraParam(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (extraParams.containsKey(key)) {
            extraParams.remove(key);
        }
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public final void putExtraParam(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        extraParams.put(key, value);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final PublicParams getInstance() {
            return PublicParams.instance;
        }
    }
}
