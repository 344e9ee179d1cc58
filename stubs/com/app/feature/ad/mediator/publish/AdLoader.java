// Stand-in for the in-house ad mediation SDK: the loader of one placement (the SDK's publish API).
package com.app.feature.ad.mediator.publish;

import com.app.feature.ad.mediator.publish.adobject.AdObject;

/**
 * Loads the ad of one placement and reports to one listener. A loader holds at most one ad: it is
 * idle when it neither loads nor holds an ad, ready while it holds an ad not yet shown.
 */
public interface AdLoader {

    boolean isIdle();

    boolean isReady();

    /** The loaded ad not yet shown, or null. */
    AdObject getAd();

    /** Starts a load; the callback, if any, hears its result on the main thread. */
    void load(LoadCallback callback);

    void setListener(AdLoadListener listener);

    interface AdLoadListener {
        void onLoadSuccess();

        void onLoadError(int errorCode, String errorMsg);

        void onShow(AdObject adObject);

        void onClose(AdObject adObject, boolean isCompleted);
    }
}
