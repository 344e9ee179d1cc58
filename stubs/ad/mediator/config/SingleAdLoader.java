// Stand-in for the in-house ad mediation SDK: the loader of one placement, which loads the placeholder ad.
package ad.mediator.config;

import android.content.Context;

import com.app.feature.ad.mediator.publish.LoadCallback;
import com.app.feature.ad.mediator.publish.adobject.AdObject;
import com.garnorio.feature.ad.mediator.entity.AdPlacement;

import java.util.ArrayList;
import java.util.List;

import sdk.core.feature.ad.mediator.AdSdk;
import sdk.core.feature.ad.mediator.PlaceholderAd;
import sdk.core.feature.ad.mediator.api.AdError;
import sdk.core.feature.ad.mediator.api.AdLoader;
import sdk.core.feature.ad.mediator.api.runtime.AdRuntime;
import sdk.core.feature.ad.mediator.support.AdLog;

/**
 * The loader of one placement (sources asked one at a time). Its load "loads" the placeholder ad on the main
 * thread; a placement that is switched off or has no ad source in the mediation config fails instead.
 */
public class SingleAdLoader implements AdLoader, PlaceholderAd.Listener {
    private static final String TAG = "ad-loader";

    private final Context context;
    private final AdRuntime runtime;
    private final String placementId;
    private AdPlacement placement;
    private String configVersion;
    private AdLoadListener listener;
    private boolean loading;
    private PlaceholderAd ad;
    private final List<LoadCallback> pending = new ArrayList<>();

    public SingleAdLoader(Context context, AdPlacement placement, AdRuntime runtime, String configVersion) {
        this.context = context;
        this.placement = placement;
        this.runtime = runtime;
        this.configVersion = configVersion;
        this.placementId = placement.getId();
        AdSdk.register(placementId, this);
    }

    public String getPlacementId() {
        return placementId;
    }

    public synchronized String getConfigVersion() {
        return configVersion;
    }

    public Context getContext() {
        return context;
    }

    private boolean hasAd() {
        return ad != null && !ad.isTaken() && !ad.isDestroyed();
    }

    @Override
    public synchronized boolean isIdle() {
        return !loading && !hasAd();
    }

    @Override
    public synchronized boolean isReady() {
        return !loading && hasAd();
    }

    @Override
    public synchronized AdObject getAd() {
        return hasAd() ? ad : null;
    }

    @Override
    public synchronized void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(LoadCallback callback) {
        synchronized (this) {
            if (hasAd()) {
                PlaceholderAd ready = ad;
                if (callback != null) {
                    AdSdk.post(() -> callback.onLoaded(ready));
                }
                return;
            }
            if (callback != null) {
                pending.add(callback);
            }
            if (loading) {
                return;
            }
            loading = true;
        }
        AdLog.d(TAG, "load " + placementId);
        AdSdk.post(this::finishLoad);
    }

    private void finishLoad() {
        AdError error = checkPlacement();
        PlaceholderAd loaded = null;
        List<LoadCallback> callbacks;
        AdLoadListener target;
        synchronized (this) {
            loading = false;
            if (error == null) {
                ad = new PlaceholderAd(placementId, this);
                loaded = ad;
            }
            callbacks = new ArrayList<>(pending);
            pending.clear();
            target = listener;
        }
        if (error == null) {
            AdLog.d(TAG, "loaded " + loaded.getAdId());
            if (target != null) {
                target.onLoadSuccess();
            }
            for (LoadCallback callback : callbacks) {
                callback.onLoaded(loaded);
            }
        } else {
            AdLog.d(TAG, "load failed " + placementId + ": " + error);
            if (target != null) {
                target.onLoadError(error.getCode(), error.getMessage());
            }
            for (LoadCallback callback : callbacks) {
                callback.onFailed(error.getCode(), error.getMessage());
            }
        }
    }

    /** Null when the placement may load, else why it may not (answered from the mediation config). */
    protected synchronized AdError checkPlacement() {
        if (!placement.isOpen()) {
            return new AdError(AdError.PLACEMENT_CLOSED, "placement closed: " + placementId);
        }
        if (placement.getAdRequests().isEmpty()) {
            return new AdError(AdError.NO_FILL, "no ad source for " + placementId);
        }
        return null;
    }

    @Override
    public synchronized void resetPlacement(AdPlacement placement, String configVersion) {
        this.placement = placement;
        this.configVersion = configVersion;
    }

    @Override
    public void onShown(PlaceholderAd shown) {
        AdLoadListener target;
        synchronized (this) {
            target = listener;
        }
        AdLog.d(TAG, "shown " + shown.getAdId());
        if (target != null) {
            target.onShow(shown);
        }
    }

    @Override
    public void onClicked(PlaceholderAd clicked) {
        AdLog.d(TAG, "clicked " + clicked.getAdId());
    }

    @Override
    public void onClosed(PlaceholderAd closed, boolean completed) {
        AdLoadListener target;
        synchronized (this) {
            target = listener;
        }
        AdLog.d(TAG, "closed " + closed.getAdId());
        if (target != null) {
            target.onClose(closed, completed);
        }
        if (runtime != null && runtime.isAutoRefresh() && isIdle()) {
            load(null);
        }
    }
}
