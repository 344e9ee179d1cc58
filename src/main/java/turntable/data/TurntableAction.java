/*
 * Defines the contract the turntable feature calls for its data, products, login state, rules
 * display, links, share text and ad hooks; TurntableUtilsKt.getTurntableAction looks it up as a
 * service. TurntableActionKt supplies default bodies that take the action as their first argument.
 * Redeem info is loaded and released through AdHelper, keyed by the current data's icon URL. Ads
 * are reported as not showable, views pass through unchanged, and redeem success opens a status
 * dialog.
 */
package turntable.data;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnorio.feature.turntable.dialog.TurntableStatusDialog;

import java.util.List;

import app.core.feature.ads.sdk.reward.manager.AdHelper;
import app.core.feature.ads.sdk.reward.model.AdObject;
import turntable.data.product.Product;
import turntable.util.TurntableUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public interface TurntableAction {

    void resetRedeemInfo();

    boolean isEnabled();

    TurntableData getData();

    AdObject getRedeemInfo();

    List<Product> getProducts();

    boolean isLoggedIn();

    void reset();

    void showRules(Fragment fragment);

    void hideRules(Fragment fragment);

    String getShareText();

    void openLink(Activity activity, String url);

    boolean canShowAd(Fragment fragment, int value);

    void openPage(Activity activity, String page);

    void showRedeemSuccess(Fragment fragment, Product product, Function0<Unit> dismissCallback);

    View adjustView(View src);

    void updateProducts(List<Product> products, Product product, Function1<? super List<Product>, Unit> callback);

    final class TurntableActionKt {

        /**
         * Ignores the action it is passed and reads the icon URL through the globally resolved
         * service, so the key comes from whatever data that service returns.
         */
        public static AdObject getRedeemInfo(TurntableAction turntableAction) {
            return AdHelper.load(TurntableUtilsKt.getTurntableData().getIconUrl());
        }

        /**
         * Releases the object that getRedeemInfo loaded, using the same icon-URL key, once the
         * redeem info is no longer needed.
         */
        public static void resetRedeemInfo(TurntableAction turntableAction) {
            AdHelper.release(TurntableUtilsKt.getTurntableData().getIconUrl());
        }

        public static boolean canShowAd(TurntableAction turntableAction, Fragment fragment, int value) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            // Returns false for every fragment and value, so callers that rely on this default
            // never show an ad.
            return false;
        }

        public static View adjustView(TurntableAction turntableAction, View view) {
            Intrinsics.checkNotNullParameter(view, "src");
            return view;
        }

        public static void showRedeemSuccess(TurntableAction turntableAction, Fragment fragment, Product product, Function0<Unit> dismissCallback) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(product, "product");
            Intrinsics.checkNotNullParameter(dismissCallback, "dismissCallback");
            // The dialog goes on the fragment's child fragment manager, so it belongs to that
            // fragment rather than to the activity, and dismissCallback is handed to the dialog.
            TurntableStatusDialog dialog = new TurntableStatusDialog();
            FragmentManager fm = fragment.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fm, "fragment.childFragmentManager");
            dialog.showRedeemSuc(fm, dismissCallback);
        }
    }
}
