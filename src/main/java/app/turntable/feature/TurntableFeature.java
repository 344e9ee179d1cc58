/*
 * Implements the turntable host callbacks by routing them to the ad loader, the VPN connection
 * state, the app's activities and the TurntableActionKt defaults. The "wheel_int" interstitial
 * placement runs through several callbacks. isEnabled shows it, showRules shows it and then
 * finishes the host activity, reset preloads it while either connection model reports connected,
 * and isLoggedIn returns whether it is available. Products are three VIP packs built from string
 * resources. updateProducts maps the chosen pack's id to a count of VIP connections added to
 * PremiumUsage.
 */
package app.turntable.feature;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garnorio.logic.R;
import com.garnorio.logic.VpnApplication;
import com.garnorio.logic.main.model.ConnectModel;
import com.garnorio.logic.main.turnable.ProductActivity;
import com.garnorio.logic.main.turnable.TurntableActivity;

import java.util.ArrayList;
import java.util.List;

import app.vpn.common.ads.cache.store.util.AdAvailability;
import app.core.feature.ads.sdk.reward.model.AdObject;
import turntable.data.TurntableAction;
import turntable.data.TurntableData;
import turntable.data.product.Product;
import app.ad.loader.AdManager;
import app.analytics.PageReporter;
import app.config.PremiumUsage;
import app.vpn.turntable.TurntableVpnController;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 抽奖功能
 */
public final class TurntableFeature implements TurntableAction {

    @Override
    public boolean isEnabled() {
        // The result is whatever showInterstitialAd reports for the "wheel_int" placement. No
        // separate enabled flag is consulted.
        return AdManager.INSTANCE.showInterstitialAd("wheel_int");
    }

    @Override
    public TurntableData getData() {
        // Returns a fresh WheelSettings on every call. WheelSettings has no fields, so every
        // instance behaves the same.
        return new WheelSettings();
    }

    @Override
    public List<Product> getProducts() {
        // The three product ids must match the cases in updateProducts. An id that is renamed here
        // falls into that switch's default and grants 0 connections.
        List<Product> list = new ArrayList<>();
        String string = VpnApplication.Companion.getInstance().getString(R.string.product_vip_1);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApplication.getApplic\u2026g(R.string.product_vip_1)");
        // The last constructor argument runs 100, 280 and 450 for the 1, 3 and 5 packs.
        list.add(new Product("vip_connection_x1", R.drawable.ic_wheel_vip_1, string, 100));
        String string2 = VpnApplication.Companion.getInstance().getString(R.string.product_vip_3);
        Intrinsics.checkNotNullExpressionValue(string2, "VpnApplication.getApplic\u2026g(R.string.product_vip_3)");
        list.add(new Product("vip_connection_x3", R.drawable.ic_wheel_vip_3, string2, 280));
        String string3 = VpnApplication.Companion.getInstance().getString(R.string.product_vip_5);
        Intrinsics.checkNotNullExpressionValue(string3, "VpnApplication.getApplic\u2026g(R.string.product_vip_5)");
        list.add(new Product("vip_connection_x5", R.drawable.ic_wheel_vip_5, string3, 450));
        return list;
    }

    @Override
    public void resetRedeemInfo() {
        TurntableAction.TurntableActionKt.resetRedeemInfo(this);
    }

    @Override
    public void showRules(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // The boolean from showInterstitialAd is ignored here. The activity is finished whether or
        // not the ad appeared.
        AdManager.INSTANCE.showInterstitialAd("wheel_int");
        Activity activity = fragment.getActivity();
        // getActivity returns null when the fragment is not attached, and in that case nothing is
        // finished.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void hideRules(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean canShowAd(Fragment fragment, int i) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        return TurntableAction.TurntableActionKt.canShowAd(this, fragment, i);
    }

    @Override
    public AdObject getRedeemInfo() {
        return TurntableAction.TurntableActionKt.getRedeemInfo(this);
    }

    @Override
    public void reset() {
        // Either connection check is enough to trigger the preload. When neither reports
        // connected, no ad is preloaded.
        if (ConnectModel.Companion.getInstance().getState().isConnected() || TurntableVpnController.Companion.getInstance().isConnected()) {
            AdManager.INSTANCE.preloadAd("wheel_int");
        }
    }

    @Override
    public void openLink(Activity activity, String from) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(from, "from");
        activity.startActivity(new Intent(activity, ProductActivity.class));
    }

    @Override
    public String getShareText() {
        // Capitalized app name
        Intrinsics.checkNotNullExpressionValue("l", "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        // The share name is built as "L" plus "ion", which gives "Lion". That value is passed as
        // the format argument to R.string.share_app.
        String upperCase = "l".toUpperCase();
        Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
        Intrinsics.checkNotNullExpressionValue("ion", "(this as java.lang.String).substring(startIndex)");
        String lowerCase = "ion".toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
        String str2 = upperCase + lowerCase;
        String string = VpnApplication.Companion.getInstance().getString(R.string.share_app, str2);
        Intrinsics.checkNotNullExpressionValue(string, "VpnApplication.getApplic\u2026(R.string.share_app,name)");
        return string;
    }

    @Override
    public boolean isLoggedIn() {
        // The second argument is left at its default through mask 2. The result reflects
        // "wheel_int" ad availability, not any account state.
        return AdAvailability.isAdAvailable$default("wheel_int", false, 2, null);
    }

    @Override
    public void openPage(Activity activity, String from) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(from, "from");
        activity.startActivity(new Intent(activity, TurntableActivity.class));
        // The report always sends from=normal, whatever value the caller passes in from.
        PageReporter.INSTANCE.reportPageAction("luckywheel_enter", "luckywheel_shop", TuplesKt.to("from", "normal"));
    }

    @Override
    public void showRedeemSuccess(Fragment fragment, Product product, Function0<Unit> dismissCallback) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(dismissCallback, "dismissCallback");
        TurntableAction.TurntableActionKt.showRedeemSuccess(this, fragment, product, dismissCallback);
    }

    @Override
    public View adjustView(View src) {
        Intrinsics.checkNotNullParameter(src, "src");
        TurntableAction.TurntableActionKt.adjustView(this, src);
        // The default implementation changes src in place, and the same view object is returned.
        return src;
    }

    @Override
    public void updateProducts(List<Product> all, Product product, Function1<? super List<Product>, Unit> callback) {
        Intrinsics.checkNotNullParameter(all, "all");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Number of VIP connections granted by the chosen product
        int count;
        // Worked example: a product with id "vip_connection_x3" sets count to 3, and
        // addVipConnections(3) is then called. An unknown id still reaches addVipConnections, with
        // 0.
        switch (product.getId()) {
            case "vip_connection_x1":
                count = 1;
                break;
            case "vip_connection_x3":
                count = 3;
                break;
            case "vip_connection_x5":
                count = 5;
                break;
            default:
                count = 0;
                break;
        }
        PremiumUsage.instance.addVipConnections(count);
    }
}
