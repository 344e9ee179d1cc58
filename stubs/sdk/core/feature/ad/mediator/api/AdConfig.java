// Stand-in for the in-house ad mediation SDK: the SDK configuration (config url, debug flag, runtime).
package sdk.core.feature.ad.mediator.api;

import android.content.Context;

import sdk.core.feature.ad.mediator.api.runtime.AdRuntime;

public class AdConfig {
    private final String configUrl;
    private final boolean debug;
    private final AdRuntime runtime;

    protected AdConfig(Context context, String configUrl, boolean debug, boolean cacheEnabled, boolean autoRefresh) {
        this.configUrl = configUrl;
        this.debug = debug;
        this.runtime = new AdRuntime(context, cacheEnabled, autoRefresh);
    }

    public boolean isDebug() {
        return debug;
    }

    /** The url the mediation config is fetched from; null or "" lets the factory choose. */
    public String getConfigUrl() {
        return configUrl;
    }

    public AdRuntime getRuntime() {
        return runtime;
    }
}
