/*
 * Shows a centered dialog with a native ad from the "home_nat" slot and two buttons, and reports
 * the user's choice to a result callback. The close button passes FALSE and the OK button passes
 * TRUE; both then call dismiss. OK also sets shouldOpenLinkReport, which dismiss reads to open
 * LinkReportActivity. The overridden dismiss tries to show the "home_int" interstitial, preloads
 * that slot again and runs onCloseCallback. It then closes the window through DismissCallback, 100
 * ms later if the interstitial call returned true.
 */
package app.connect.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.ad.loader.AdManager;
import app.ad.loader.AdNativeManager;
import app.analytics.KochavaReporter;
import app.core.ad.nativead.AdObject;
import thread.ThreadUtils;
import com.garnorio.logic.R;
import com.garnorio.logic.main.LinkReportActivity;
import com.garnorio.logic.main.widget.SkinNativeAdView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NativeAdDialog extends Dialog {

    private final Context context;
    /**
     * Receives TRUE from the OK button and FALSE from the close button, always before dismiss
     * runs; closing by an outside tap does not invoke it.
     */
    private final Function1<Boolean,Unit> resultCallback;

    /**
     * Set only by the OK button and never cleared here, so once true every later dismiss of this
     * instance starts LinkReportActivity.
     */
    private boolean shouldOpenLinkReport;
    private Function0<Unit> onCloseCallback;

    @SuppressWarnings("unchecked")
    public NativeAdDialog(@NonNull Context mContext,@NonNull Function1<? super Boolean,Unit> block) {
        super(mContext, R.style.AppDialog);
        context = mContext;
        // The wildcard type is narrowed with an unchecked cast so the field can be invoked with a
        // Boolean; only Boolean.TRUE and Boolean.FALSE are ever passed.
        resultCallback = (Function1<Boolean, Unit>) block;
    }




    @Override
    public void dismiss() {
        if(shouldOpenLinkReport){
            context.startActivity(new Intent(context, LinkReportActivity.class));
        }
        // The boolean result only chooses the delay before the real dismissal below.
        boolean shouldDelay = AdManager.INSTANCE.showInterstitialAd("home_int");
        // Requests the same "home_int" slot again, with no callback, right after the show attempt.
        AdManager.INSTANCE.prepareInterstitialAd("home_int", null);
        // Read into a local before the null check; when no close callback was set, this step is
        // skipped.
        Function0<Unit> function0 = onCloseCallback;
        if(function0!=null){
            function0.invoke();
        }
        // For example, true gives runDelayed(100, ...) and false gives runDelayed(0, ...); either
        // way onCloseCallback has already run while the window is still on screen.
        long delay = shouldDelay ? 100 : 0;
        ThreadUtils.runDelayed(delay, new DismissCallback());
    }

    /**
     * Zero-arity function object that ThreadUtils runs after the delay to finish closing the
     * dialog.
     */
    private class DismissCallback extends Lambda<Unit> implements Function0<Unit> {
        DismissCallback() {
            super(0);
        }

        public final void dismissSuper() {
            // Goes to Dialog.dismiss directly; calling dismiss() here would re-enter the override
            // and repeat the interstitial and callback steps endlessly.
            NativeAdDialog.super.dismiss();
        }

        @Override
        public final Unit invoke() {
            dismissSuper();
            return Unit.INSTANCE;
        }
    }




    /**
     * 加载广告
     * */
    @SuppressLint("MissingInflatedId")
    public final void loadNativeAd(){
        // When no ad is returned, none of the ad views are touched.
        AdObject unifiedNativeAd = AdNativeManager.INSTANCE.getAd("home_nat", true, false);
        if (unifiedNativeAd != null) {
            ((SkinNativeAdView) findViewById(R.id.nativeAdView)).setupAd(unifiedNativeAd);
            ((LinearLayout) findViewById(R.id.layoutAd)).setVisibility(View.VISIBLE);
            ((SkinNativeAdView) findViewById(R.id.nativeAdView)).setOnAdActionListener(aReserved -> {
                // true marks an ad click, which goes to the ad manager and is reported as
                // "clicked_nat_ad"; false hides the whole ad container.
                if (aReserved) {
                    AdNativeManager.INSTANCE.handleAdClicked((LinearLayout) findViewById(R.id.layoutAd));
                    KochavaReporter.INSTANCE.reportEvent("clicked_nat_ad");
                } else {
                    ((LinearLayout) findViewById(R.id.layoutAd)).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Must be set before dismiss is called to take effect, since dismiss reads the field at that
     * moment.
     */
    public final void setOnCloseCallback(@NonNull Function0<Unit> block){
        onCloseCallback = block;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_native_ad);
        //设置宽
        Display defaultDisplay = getWindow() == null || getWindow().getWindowManager() == null ? null : getWindow().getWindowManager().getDefaultDisplay();
        if (getWindow() != null && getWindow().getAttributes() != null) {
            // Makes the window as wide as the display in pixels by changing the attributes object
            // in place.
            getWindow().getAttributes().width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
        }
        // An outside tap cancels the dialog, which runs the overridden dismiss but skips
        // resultCallback.
        setCanceledOnTouchOutside(true);


        //处理关闭
        ((ImageView) findViewById(R.id.btnClose)).setOnClickListener((v)->{
            resultCallback.invoke(Boolean.FALSE);
            dismiss();
        });
        //处理反馈界面
        ((Button) findViewById(R.id.btnOk)).setOnClickListener((v)->{
            // Set before dismiss so the overridden dismiss sees it and opens LinkReportActivity.
            shouldOpenLinkReport = true;
            resultCallback.invoke(Boolean.TRUE);
            dismiss();
        });

        //加载广告
        loadNativeAd();
    }



}
