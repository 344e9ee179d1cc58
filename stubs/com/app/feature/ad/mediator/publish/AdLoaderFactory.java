// Stand-in for the in-house ad mediation SDK: the factory service that builds one loader per placement.
package com.app.feature.ad.mediator.publish;

import android.content.Context;

public interface AdLoaderFactory {

    /** The loader of the placement, or null when the placement is not in the mediation config. */
    AdLoader createLoader(Context context, String placementId);
}
