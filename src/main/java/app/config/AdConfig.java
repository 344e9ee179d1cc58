/*
 * Exposes ad switches, counts, delays, placement names and an app-open type, all read from the
 * remote ConfigStore. Each getter fetches a named subsection of the "buss" group and reads one key
 * with a hard-coded fallback. Nothing is kept in fields, so every call returns the store's current
 * value. The "ad_timeout" subsection feeds three getters, and each "*_load_strategy" subsection
 * feeds a style getter and a delay getter.
 */
package app.config;

import app.remote.ConfigStore;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless singleton; callers go through INSTANCE.
 */
public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();

    public final boolean isAdClickMonitorEnabled() {
        return ConfigStore.INSTANCE
                .getSection("buss", "ad_click_monitor")
                .getBoolean("switch", true);
    }

    /**
     * Falls back to 5 when "click_count" is absent from the "ad_click_monitor" subsection.
     */
    public final int getAdClickMonitorCount() {
        return ConfigStore.INSTANCE
                .getSection("buss", "ad_click_monitor")
                .getInt("click_count", 5);
    }

    public final boolean isAdTimeoutEnabled() {
        return ConfigStore.INSTANCE
                .getSection("buss", "ad_timeout")
                .getBoolean("switch", true);
    }

    public final int getIntAdTimeoutMinutes() {
        return ConfigStore.INSTANCE
                .getSection("buss", "ad_timeout")
                .getInt("int_timeout_min", 30);
    }

    public final List<String> getAdPlacements() {
        // The placement list is read from the "ad_timeout" subsection, not from a subsection of
        // its own.
        String defaultPlacement = "back_1_int";

        String source = ConfigStore.INSTANCE
                .getSection("buss", "ad_timeout")
                .getString("placement", defaultPlacement);

        // A new list is built on every call, so a caller can change the result without touching
        // later results.
        List<String> destination = new ArrayList<>();

        // Splits on commas with no limit and no trimming. For example, "a,,b," gives [a, b], while
        // "a, b" keeps " b" with its leading space. The default gives the one-element list
        // [back_1_int].
        List<String> parts = StringsKt.split(
                source,
                new String[]{","},
                false,
                0
        );

        for (String element : parts) {
            // Drops only empty pieces; a piece made only of spaces is kept.
            if (element.length() > 0) {
                destination.add(element);
            }
        }

        return destination;
    }

    /**
     * Of the four style keys, only the connect interstitial style defaults to 1; the other three
     * default to 0, and every delay defaults to 3000.
     */
    public final int getBackIntStyle() {
        return ConfigStore.INSTANCE
                .getSection("buss", "back_int_load_strategy")
                .getInt("style", 0);
    }

    public final int getBackIntDelayTime() {
        return ConfigStore.INSTANCE
                .getSection("buss", "back_int_load_strategy")
                .getInt("delaytime", 3000);
    }

    public final int getConnectIntStyle() {
        return ConfigStore.INSTANCE
                .getSection("buss", "connect_int_load_strategy")
                .getInt("style", 1);
    }

    public final int getConnectIntDelayTime() {
        return ConfigStore.INSTANCE
                .getSection("buss", "connect_int_load_strategy")
                .getInt("delaytime", 3000);
    }

    public final int getConnectNatStyle() {
        return ConfigStore.INSTANCE
                .getSection("buss", "connect_nat_load_strategy")
                .getInt("style", 0);
    }

    public final int getConnectNatDelayTime() {
        return ConfigStore.INSTANCE
                .getSection("buss", "connect_nat_load_strategy")
                .getInt("delaytime", 3000);
    }

    public final int getConnectRwdStyle() {
        return ConfigStore.INSTANCE
                .getSection("buss", "connect_rwd_load_strategy")
                .getInt("style", 0);
    }

    public final int getConnectRwdDelayTime() {
        return ConfigStore.INSTANCE
                .getSection("buss", "connect_rwd_load_strategy")
                .getInt("delaytime", 3000);
    }

    public final String getAppOpenAdType() {
        return ConfigStore.INSTANCE
                .getSection("buss", "app_open_ad_priority")
                .getString("type", "open");
    }
}
