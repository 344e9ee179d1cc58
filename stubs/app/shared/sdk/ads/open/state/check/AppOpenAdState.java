// Stand-in for the in-house ad mediation SDK: whether an app-open ad of a placement is loaded.
package app.shared.sdk.ads.open.state.check;

import sdk.core.feature.ad.mediator.AdSdk;

public final class AppOpenAdState {
    private AppOpenAdState() {
    }

    public static boolean isReady(String placementId) {
        return AdSdk.isReady(placementId);
    }
}
