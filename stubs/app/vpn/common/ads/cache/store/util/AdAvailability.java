// Stand-in for the in-house ad mediation SDK: whether a loaded interstitial is at hand for a placement.
package app.vpn.common.ads.cache.store.util;

import sdk.core.feature.ad.mediator.AdSdk;

/**
 * Whether a loaded interstitial is at hand for a placement. It has the Kotlin default-argument form
 * (isAdAvailable$default) the Java caller calls.
 */
public final class AdAvailability {
    private AdAvailability() {
    }

    /** checkDefault: the interstitial core's default placement counts too (none is configured in the stand-in). */
    public static boolean isAdAvailable(String placementId, boolean checkDefault) {
        if (AdSdk.isReady(placementId)) {
            return true;
        }
        String defaultId = com.app.feature.ad.interstitial.core.AdConfig.INSTANCE.getDefaultPlacementId();
        return checkDefault && !defaultId.isEmpty() && AdSdk.isReady(defaultId);
    }

    public static boolean isAdAvailable(String placementId) {
        return isAdAvailable(placementId, true);
    }

    /** Bit 2 of mask: checkDefault was left out (true). */
    public static boolean isAdAvailable$default(String placementId, boolean checkDefault, int mask, Object marker) {
        return isAdAvailable(placementId, (mask & 2) != 0 || checkDefault);
    }
}
