// Stand-in for the in-house ad mediation SDK: the native ad under the name NativeAdDialog imports.
package app.core.ad.nativead;

import app.common.feature.ad.mediator.publish.adobject.NativeAd;

public interface AdObject extends NativeAd {
}
