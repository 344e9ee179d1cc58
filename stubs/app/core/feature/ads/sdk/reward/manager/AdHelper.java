// Stand-in for the in-house ad mediation SDK: the rewarded-ad cache the turntable reads.
package app.core.feature.ads.sdk.reward.manager;

import app.core.feature.ads.sdk.reward.model.AdObject;
import sdk.core.feature.ad.mediator.AdSdk;
import sdk.core.feature.ad.mediator.PlaceholderAd;

/**
 * The rewarded-ad cache the turntable reads. load hands out the loaded ad of a placement (starting a load when
 * none is held), release drops it.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /** The loaded ad of the placement, or null while none is loaded (a load is then started). */
    public static AdObject load(String placementId) {
        PlaceholderAd ad = AdSdk.readyAd(placementId);
        if (ad == null) {
            AdSdk.load(placementId, null);
        }
        return ad;
    }

    public static void release(String placementId) {
        PlaceholderAd ad = AdSdk.takeAd(placementId);
        if (ad != null) {
            ad.destroy();
        }
    }
}
