// Stand-in for the in-house ad mediation SDK: the per-load callback of a loader.
package com.app.feature.ad.mediator.publish;

import com.app.feature.ad.mediator.publish.adobject.AdObject;

public interface LoadCallback {

    void onLoaded(AdObject adObject);

    void onFailed(int errorCode, String errorMsg);
}
