// Stand-in for the in-house ad mediation SDK: its entry point and loader registry.
package sdk.core.feature.ad.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.feature.ad.mediator.publish.LoadCallback;
import com.app.feature.ad.mediator.publish.adobject.AdObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdk.core.feature.ad.mediator.api.AdConfig;
import sdk.core.feature.ad.mediator.api.AdError;
import sdk.core.feature.ad.mediator.api.AdLoaderFactory;
import sdk.core.feature.ad.mediator.support.AdLog;
import sdk.core.feature.base.service.ServiceLocator;
import sdk.core.library.util.context.AppContext;

/**
 * The SDK's entry point. It keeps the SDK config it is handed and the newest loader of each placement; loaders come
 * from the mediation loader factory the app registers (ad.mediator.config.AdManagerImpl, which answers from
 * the mediation config).
 */
public final class AdSdk {
    private static volatile AdConfig config;
    private static volatile Handler main;
    private static final Map<String, com.app.feature.ad.mediator.publish.AdLoader> loaders = new LinkedHashMap<>();

    private AdSdk() {
    }

    public static void setConfig(AdConfig adConfig) {
        config = adConfig;
        if (adConfig != null && adConfig.getRuntime() != null) {
            AppContext.set(adConfig.getRuntime().getContext());
        }
    }

    public static AdConfig getConfig() {
        return config;
    }

    /** Runs the task on the main thread, after what is queued there. */
    public static void post(Runnable task) {
        Handler handler = main;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            main = handler;
        }
        handler.post(task);
    }

    /** Loaders call this when they are built: the newest loader of a placement is the one the SDK uses. */
    public static synchronized void register(String placementId, com.app.feature.ad.mediator.publish.AdLoader loader) {
        if (placementId != null && loader != null) {
            loaders.put(placementId, loader);
        }
    }

    /** The placements the SDK has built loaders for, in the order first built. */
    public static synchronized List<String> getPlacementIds() {
        return new ArrayList<>(loaders.keySet());
    }

    public static synchronized com.app.feature.ad.mediator.publish.AdLoader peekLoader(String placementId) {
        return loaders.get(placementId);
    }

    /** The placement's loader, built by the registered factory if there is none yet; null if it cannot be built. */
    public static com.app.feature.ad.mediator.publish.AdLoader getLoader(String placementId) {
        com.app.feature.ad.mediator.publish.AdLoader loader = peekLoader(placementId);
        if (loader != null) {
            return loader;
        }
        AdLoaderFactory factory = ServiceLocator.get(AdLoaderFactory.class);
        Context context = AppContext.get();
        if (factory == null || context == null) {
            AdLog.d("ad-sdk", "no loader factory for " + placementId);
            return null;
        }
        loader = factory.createLoader(context, placementId);
        register(placementId, loader);
        return loader;
    }

    public static boolean isReady(String placementId) {
        com.app.feature.ad.mediator.publish.AdLoader loader = peekLoader(placementId);
        return loader != null && loader.isReady();
    }

    /** The loaded ad of the placement, still offered by its loader, or null. */
    public static PlaceholderAd readyAd(String placementId) {
        com.app.feature.ad.mediator.publish.AdLoader loader = peekLoader(placementId);
        AdObject ad = loader == null ? null : loader.getAd();
        return ad instanceof PlaceholderAd ? (PlaceholderAd) ad : null;
    }

    /** Like readyAd, but the loader no longer offers the ad afterwards. */
    public static PlaceholderAd takeAd(String placementId) {
        PlaceholderAd ad = readyAd(placementId);
        if (ad != null) {
            ad.markTaken();
        }
        return ad;
    }

    /** Loads an ad into the placement's loader (none if it holds one); the callback hears the result on the main thread. */
    public static void load(String placementId, LoadCallback callback) {
        com.app.feature.ad.mediator.publish.AdLoader loader = getLoader(placementId);
        if (loader == null) {
            if (callback != null) {
                post(() -> callback.onFailed(AdError.NO_LOADER, "no loader for " + placementId));
            }
            return;
        }
        loader.load(callback);
    }
}
