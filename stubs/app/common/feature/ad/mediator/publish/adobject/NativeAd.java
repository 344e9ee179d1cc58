// Stand-in for the in-house ad mediation SDK: a loaded native ad, shown inside the app's own NativeAdView.
package app.common.feature.ad.mediator.publish.adobject;

import android.content.Context;

import com.app.feature.ad.mediator.publish.adobject.AdObject;
import com.garnorio.feature.ad.mediator.publish.NativeAdView;

public interface NativeAd extends AdObject {

    /** Puts the ad into the view; a click on it reaches the view's OnAdActionListener. */
    void bindView(Context context, NativeAdView view);

    void destroy();
}
