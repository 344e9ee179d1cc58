// Stand-in for the in-house ad mediation SDK: the mediation loader factory service.
package sdk.core.feature.ad.mediator.api;

import android.content.Context;

import app.sdk.mediation.MediationConfig;

/**
 * The mediation loader factory service (the app implements it in ad.mediator.config.AdManagerImpl); it is also
 * the factory under the other names the callers import.
 */
public interface AdLoaderFactory extends com.app.feature.ad.mediator.publish.AdLoaderFactory,
        app.sdk.mediation.AdLoaderFactory, app.lib.base.ad.mediation.loader.AdLoaderFactory {

    void init(AdConfig config);

    /** The version of the mediation config in use, "" while there is none. */
    String getConfigVersion();

    /** Fetches the mediation config again. */
    void updateConfig();

    @Override
    AdLoader createLoader(Context context, String placementId);

    @Override
    default void setConfig(MediationConfig config) {
        init(config);
    }

    @Override
    default void reload() {
        updateConfig();
    }

    @Override
    default String getVersion() {
        return getConfigVersion();
    }
}
