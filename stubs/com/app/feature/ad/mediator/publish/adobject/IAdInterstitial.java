// Stand-in for the in-house ad mediation SDK: a loaded full-screen (interstitial) ad.
package com.app.feature.ad.mediator.publish.adobject;

import android.content.Context;

public interface IAdInterstitial extends AdObject {

    /** Shows the ad full screen; scene names the place it is shown for. */
    void show(Context context, String scene);
}
