// Stand-in for the in-house ad mediation SDK: the loader of a placement whose sources are asked several at a time.
package ad.mediator.config;

import com.garnorio.feature.ad.mediator.entity.AdPlacement;

import sdk.core.feature.ad.mediator.api.runtime.AdRuntime;
import sdk.core.library.util.context.AppContext;

/**
 * The loader of a placement whose sources are asked several at a time; with the placeholder ad the first
 * source fills, so it loads as SingleAdLoader does.
 */
public class ParallelAdLoader extends SingleAdLoader {

    public ParallelAdLoader(AdPlacement placement, AdRuntime runtime, String configVersion) {
        super(runtime != null ? runtime.getContext() : AppContext.get(), placement, runtime, configVersion);
    }
}
