// Stand-in for the in-house ad mediation SDK: what the loaders share at run time.
package sdk.core.feature.ad.mediator.api.runtime;

import android.content.Context;

import sdk.core.library.util.context.AppContext;

/**
 * What the loaders share at run time (context, cache and refresh settings).
 */
public final class AdRuntime {
    private final Context context;
    private final boolean cacheEnabled;
    private final boolean autoRefresh;

    public AdRuntime(Context context, boolean cacheEnabled, boolean autoRefresh) {
        this.context = context;
        this.cacheEnabled = cacheEnabled;
        this.autoRefresh = autoRefresh;
    }

    public Context getContext() {
        return context != null ? context : AppContext.get();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /** Whether a loader loads its next ad by itself once its ad has been shown and closed. */
    public boolean isAutoRefresh() {
        return autoRefresh;
    }
}
