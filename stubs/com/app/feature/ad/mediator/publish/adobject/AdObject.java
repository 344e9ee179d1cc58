// Stand-in for the in-house ad mediation SDK: a loaded ad.
package com.app.feature.ad.mediator.publish.adobject;

public interface AdObject {

    /** The id of this ad (one per load). */
    String getAdId();
}
