// Stand-in for the in-house ad mediation SDK: the one ad its loaders load, a placeholder.
package sdk.core.feature.ad.mediator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garnorio.feature.ad.admob.adapter.activity.FullAdActivity;
import com.garnorio.feature.ad.mediator.publish.NativeAdView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one ad its loaders "load" (no ad service is rebuilt): a plain solid-colour view with the word "Ad",
 * shown full screen (interstitial, rewarded, app-open) or inside a NativeAdView (native); it reports shown,
 * clicked and closed to its loader, and the reward on close.
 */
public final class PlaceholderAd implements app.adsdk.nativead.model.AdObject, app.vpn.common.ads.core.model.data.AdObject {
    public static final int COLOR = 0xFF546E7A;
    public static final String TEXT = "Ad";

    /** What the loader hears of its ad. */
    public interface Listener {
        void onShown(PlaceholderAd ad);

        void onClicked(PlaceholderAd ad);

        void onClosed(PlaceholderAd ad, boolean completed);
    }

    private static final AtomicInteger counter = new AtomicInteger();
    /** Ads handed to FullAdActivity, by ad id. */
    private static final Map<String, PlaceholderAd> fullScreen = new ConcurrentHashMap<>();

    private final String adId;
    private final String placementId;
    private final Listener listener;
    private volatile boolean taken;
    private volatile boolean destroyed;
    private boolean showing;
    private Runnable rewardListener;

    public PlaceholderAd(String placementId, Listener listener) {
        this.placementId = placementId;
        this.listener = listener;
        this.adId = placementId + "#" + counter.incrementAndGet();
    }

    @Override
    public String getAdId() {
        return adId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** Taken: handed out for showing, so its loader no longer offers it. */
    public boolean isTaken() {
        return taken;
    }

    public void markTaken() {
        taken = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Runs once, when the ad shown full screen is closed after being watched (a rewarded ad's reward). */
    public void setRewardListener(Runnable onReward) {
        rewardListener = onReward;
    }

    /** The placeholder: a TextView "Ad" on a solid colour. */
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setText(TEXT);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setBackgroundColor(COLOR);
        return view;
    }

    /**
     * Shows the ad full screen in FullAdActivity when the app declares it; otherwise reports it shown and
     * then closed, each on the main thread.
     */
    @Override
    public void show(Context context, String scene) {
        markTaken();
        if (destroyed || showing) {
            return;
        }
        showing = true;
        Intent intent = new Intent(context, FullAdActivity.class).putExtra(FullAdActivity.EXTRA_AD_ID, adId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            fullScreen.put(adId, this);
            context.startActivity(intent);
        } else {
            AdSdk.post(this::reportShown);
            AdSdk.post(() -> reportClosed(true));
        }
    }

    /** Puts the placeholder into the view and reports it shown; a click on it is a valid ad click. */
    @Override
    public void bindView(Context context, NativeAdView view) {
        markTaken();
        if (destroyed) {
            return;
        }
        View adView = createView(context);
        adView.setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        adView.setOnClickListener(v -> {
            reportClicked();
            view.performAdAction(true);
        });
        view.showAdView(adView);
        reportShown();
    }

    @Override
    public void destroy() {
        destroyed = true;
        fullScreen.remove(adId);
    }

    /** The ad FullAdActivity is to show. */
    public static PlaceholderAd forFullScreen(String adId) {
        return adId == null ? null : fullScreen.get(adId);
    }

    public void reportShown() {
        listener.onShown(this);
    }

    public void reportClicked() {
        listener.onClicked(this);
    }

    public void reportClosed(boolean completed) {
        showing = false;
        fullScreen.remove(adId);
        Runnable reward = rewardListener;
        rewardListener = null;
        if (completed && reward != null) {
            reward.run();
        }
        listener.onClosed(this, completed);
    }
}
