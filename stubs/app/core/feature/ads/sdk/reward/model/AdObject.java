// Stand-in for the in-house ad mediation SDK: a loaded rewarded ad (shown full screen).
package app.core.feature.ads.sdk.reward.model;

import com.app.feature.ad.mediator.publish.adobject.IAdInterstitial;

public interface AdObject extends IAdInterstitial {
}
