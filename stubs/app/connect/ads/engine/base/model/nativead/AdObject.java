// Stand-in for the in-house ad mediation SDK: the native ad under the name LeaveAdDialog imports.
package app.connect.ads.engine.base.model.nativead;

import app.common.feature.ad.mediator.publish.adobject.NativeAd;

public interface AdObject extends NativeAd {
}
