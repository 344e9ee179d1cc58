/*
 * Keeps the ad placement configuration and builds one ad loader per placement from it. The
 * constructor reads the cached JSON from shared preferences, falling back to a bundled default
 * text, and sorts each placement's ad requests. init stores the AdConfig and calls updateConfig,
 * which waits for network connectivity and then fetches a fresh list through ConfigApi. On success
 * the list is sorted, persisted, pushed to loaders already created and made current. createLoader
 * looks up a placement by id, picks a parallel or single loader and remembers it so later updates
 * can reset it.
 */
package ad.mediator.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.garnorio.feature.ad.mediator.entity.AdPlacement;
import com.garnorio.feature.ad.mediator.entity.PlacementListEntity;
import com.garnorio.feature.ad.mediator.util.NetworkStateHelper;
import com.garnorio.library.base.entity.BaseRequestEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sdk.core.feature.ad.mediator.AdSdk;
import sdk.core.feature.ad.mediator.api.AdConfig;
import sdk.core.feature.ad.mediator.api.AdError;
import sdk.core.feature.ad.mediator.api.AdLoader;
import sdk.core.feature.ad.mediator.api.AdLoaderFactory;
import sdk.core.feature.ad.mediator.api.runtime.AdRuntime;
import sdk.core.feature.ad.mediator.support.AdLog;
import sdk.core.feature.ad.mediator.support.AdReporter;
import sdk.core.feature.ad.mediator.support.AdResources;
import sdk.core.feature.base.app.ApplicationProvider;
import sdk.core.feature.base.service.ServiceLocator;
import sdk.core.feature.net.client.ApiClient;
import app.common.context.core.AppContext;
import sdk.core.library.util.json.JsonUtils;
import app.core.common.base.prefs.SharedPrefsFactory;

import http.Call;
import http.Response;
import http.ResponseCallback;

public class AdManagerImpl implements AdLoaderFactory {

    /**
     * Holds the serialized placement list under "ad_config_key", written by saveConfig and read at
     * construction.
     */
    public final SharedPreferences prefs;

    /**
     * Null until init runs, and createLoader returns null while it is null.
     */
    public AdConfig adConfig;
    /**
     * Replaced only after a successful fetch; findPlacement, getConfigVersion and the config
     * reports all read it.
     */
    public PlacementListEntity placementList;

    /**
     * Set while a fetch is in flight, so a second requestConfig call only reports "loading" and
     * returns.
     */
    public boolean requesting = false;
    /**
     * Counts retries after network failures; it never goes above two and is reset to zero on any
     * response.
     */
    public int retryCount = 0;

    /**
     * Keyed by placement id; a later createLoader call for the same id replaces the earlier entry.
     */
    public final ArrayMap<String, AdLoader> loaders = new ArrayMap<>();

    public AdManagerImpl() {
        Context context = ServiceLocator.get(ApplicationProvider.class).getContext();
        prefs = SharedPrefsFactory.create(context, "ad_sp");
        // Runs before init, so placements from the cache or the default exist before any fetch
        // completes.
        loadCachedConfig(context);
    }

    /**
     * 对广告平台列表进行排序
     */
    public final void sortAdRequests(PlacementListEntity entity) {
        // Null or empty input is left unchanged; each placement's request list is sorted in place
        // by its elements' natural ordering.
        if (entity != null && entity.getAdPlacements() != null && !entity.getAdPlacements().isEmpty()) {
            // 遍历广告位
            List<AdPlacement> placements = entity.getAdPlacements();
            AdPlacement placement;
            for (int i = 0; i < placements.size(); i++) {
                placement = placements.get(i);
                if (placement != null) {
                    // 对平台广告列表进行排序
                    Collections.sort(placement.getAdRequests());
                }
            }
        }
    }

    public final void saveConfig(PlacementListEntity entity) {
        if (entity == null || prefs == null) {
            return;
        }
        // The stored JSON is what loadCachedConfig reads the next time this class is constructed.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ad_config_key", JsonUtils.toJson(entity));
        editor.apply();

        // 如果是在运行时重置，需要通知所有加载器更新广告位
        if (loaders.isEmpty() || entity.getAdPlacements() == null) {
            return;
        }
        for (AdPlacement placement : entity.getAdPlacements()) {
            if (placement == null) {
                continue;
            }
            // Only placements that already have a loader are reset; others get the new data when
            // createLoader runs after placementList is replaced.
            AdLoader loader = loaders.get(placement.getId());
            if (loader != null) {
                AdLog.d("ad-manager", "resetPlacementInfo: " + placement.getId());
                loader.resetPlacement(placement, entity.getVersioncode());
            }
        }
    }

    @Override
    public void init(AdConfig adConfig) {
        this.adConfig = adConfig;
        AdSdk.setConfig(adConfig);
        updateConfig();
    }

    @Override
    public String getConfigVersion() {
        return placementList == null ? "" : placementList.getVersioncode();
    }

    @Override
    public void updateConfig() {
        AdLog.d("ad-manager", "update-config");
        NetworkStateHelper.runWhenConnected(AppContext.get(), new Runnable() {
            @Override
            public void run() {
                AdLog.d("ad-manager", "onNetworkConnected");
                // A missing config counts as debug, so the test endpoint is used unless a config
                // URL is set.
                boolean isTest = adConfig == null || adConfig.isDebug();
                requestConfig(isTest);
            }
        });
    }

    @Override
    public synchronized AdLoader createLoader(Context context, String placementId) {
        if (context == null || TextUtils.isEmpty(placementId) || adConfig == null) {
            return null;
        }
        AdPlacement placement = findPlacement(placementId);
        if (placement == null) {
            return null;
        }
        AdRuntime runtime = adConfig.getRuntime();
        AdLoader loader;
        // placementList is non-null here because findPlacement only returns a placement when a
        // list exists.
        String configVersion = placementList.getVersioncode();
        // A parallel count above one gets the stored placement object itself, while a count of one
        // or less gets a clone of it.
        if (placement.getParallelCount() > 1) {
            loader = new ParallelAdLoader(placement, runtime, configVersion);
        } else {
            AdPlacement clonePlacement = placement.clone();
            loader = new SingleAdLoader(context, clonePlacement, runtime, configVersion);
        }
        loaders.put(placementId, loader);
        return loader;
    }

    public final AdPlacement findPlacement(String placementId) {
        // Returns the first placement whose id equals placementId, skipping null entries and empty
        // ids.
        if (placementList == null || placementList.getAdPlacements() == null || placementList.getAdPlacements().isEmpty()) {
            return null;
        }
        // 遍历广告位
        List<AdPlacement> placements = placementList.getAdPlacements();
        AdPlacement placement;
        for (int i = 0; i < placements.size(); i++) {
            placement = placements.get(i);
            if (placement != null
                    && !TextUtils.isEmpty(placement.getId())
                    && placement.getId().equals(placementId)) {
                return placement;
            }
        }
        return null;
    }

    public final void loadCachedConfig(Context context) {
        String defaultJson = getDefaultConfig(context);
        // A cached value wins over the default; if both are empty, placementList stays as it is.
        String json = prefs.getString("ad_config_key", defaultJson);
        if (!TextUtils.isEmpty(json)) {
            placementList = JsonUtils.fromJson(json, PlacementListEntity.class);
            sortAdRequests(placementList);
        }
    }

    public final void reportFailure(AdError error) {
        // Reports with the current list's version, and does nothing before any list exists.
        if (error != null && placementList != null) {
            AdReporter.reportConfig("fail", placementList.getVersioncode(), error.getCode());
        }
    }

    public final void requestConfig(boolean isTest) {
        AdLog.d("ad-manager", "reqConfig:" + isTest);

        String url;
        // An explicit config URL overrides isTest; otherwise isTest picks the test or the
        // production endpoint.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.getConfigUrl())) {
            url = adConfig.getConfigUrl();
        } else {
            url = isTest ? "https://api.test.mediation.example/api/adserver/mediation/get/"
                    : "https://api.apk.mediation.example/api/adserver/mediation/get/";
        }
        if (placementList != null) {
            // This report comes before the in-flight check, so a duplicate call reports both
            // "start" or "restart" and then "loading".
            AdReporter.reportConfig(retryCount == 0 ? "start" : "restart", placementList.getVersioncode(), 0);
        }
        if (requesting) {
            if (placementList != null) {
                AdReporter.reportConfig("loading", placementList.getVersioncode(), 101);
            }
            return;
        }

        requesting = true;
        AdLog.d("ad-manager", "reqConfig, start load");
        ConfigApi configApi = new ApiClient("https://api.test.mediation.example/").create(ConfigApi.class);
        configApi.fetchConfig(url, new HashMap<>()).enqueue(new ResponseCallback<BaseRequestEntity<PlacementListEntity>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRequestEntity<PlacementListEntity>> call, @NonNull Response<BaseRequestEntity<PlacementListEntity>> response) {
                // Any response, valid or not, clears the in-flight flag and retry count, so
                // invalid responses are not retried.
                requesting = false;
                retryCount = 0;

                // Valid only with an HTTP success, a body, status 1 and non-null data.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1 && response.body().getData() != null) {
                    // 解析成功之后，把广告平台重新排序
                    PlacementListEntity data = response.body().getData();
                    sortAdRequests(data);
                    AdReporter.reportConfig("suc", data.getVersioncode(), 0);
                    // Saved before placementList is replaced, so existing loaders are reset with
                    // the new data while getConfigVersion still returns the old version until the
                    // assignment below.
                    saveConfig(data);
                    placementList = data;
                    AdLog.d("AdManagerImp", "init config success:" + JsonUtils.toJson(placementList));
                } else {
                    // 返回结果无效
                    AdLog.e("AdManagerImp", "init config onResponse failed:");

                    // Code 4 marks an unusable response, while code 2 below marks a transport
                    // failure.
                    AdError error = new AdError(4, "response error");
                    reportFailure(error);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRequestEntity<PlacementListEntity>> call, @NonNull Throwable t) {
                requesting = false;
                AdLog.e("AdManagerImp", "init config failed:" + t.getMessage());

                // 网络请求错误
                AdError error = new AdError(2, "network error");
                reportFailure(error);
                // First failure sets retryCount to 1 and retries after one second, and the second
                // sets it to 2 and retries again. The third resets it to 0 and stops, so one chain
                // makes at most three attempts, each reported as "restart".
                if (retryCount < 2) {
                    // 重试
                    retryCount++;
                    // The retry goes back through updateConfig, so it again waits for connectivity
                    // and runs on the main thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateConfig();
                        }
                    }, 1000);
                } else {
                    retryCount = 0;
                }
            }
        });
    }

    public final String getDefaultConfig(Context context) {
        // Supplies the fallback JSON that loadCachedConfig uses when nothing has been cached yet.
        return AdResources.readText(context, "ad_mediation_default_config");
    }
}
