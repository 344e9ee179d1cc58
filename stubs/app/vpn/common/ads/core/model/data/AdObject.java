// Stand-in for the in-house ad mediation SDK: the rewarded ad under the name TurntableFeature imports.
package app.vpn.common.ads.core.model.data;

public interface AdObject extends app.core.feature.ads.sdk.reward.model.AdObject {
}
