// Stand-in for the in-house ad mediation SDK: the loader of one placement as the mediation core builds it.
package sdk.core.feature.ad.mediator.api;

import com.garnorio.feature.ad.mediator.entity.AdPlacement;

public interface AdLoader extends com.app.feature.ad.mediator.publish.AdLoader {

    /** Hands the loader the placement of a newer mediation config. */
    void resetPlacement(AdPlacement placement, String configVersion);
}
