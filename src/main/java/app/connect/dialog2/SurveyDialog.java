/*
 * Offers a survey through a centered, full-width dialog with OK and cancel buttons, taking the
 * survey's id and URL from RemoteConfig. The companion's shouldShow decides whether to offer it,
 * using the survey switch and two AppPref values: the id of the last accepted survey and the time
 * of the last button click. Either button records the click time. OK also stores the current
 * survey id, opens the URL in BrowserActivity and reports a click event. show reports a display
 * event, and shows nothing when the hosting activity is finishing or destroyed.
 */
package app.connect.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnorio.logic.R;
import com.garnorio.logic.main.browser.BrowserActivity;

import app.analytics.AnalyticsReporter;
import app.analytics.VpnTestLogger;
import app.config.RemoteConfig;
import app.core.util.ext.time.DateUtils;
import app.device.ad.AppPref;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SurveyDialog
        extends Dialog {

    /**
     * Holds no state: its getters read RemoteConfig on every call, so their values follow the
     * current config.
     */
    public static final Companion companion = new Companion(null);
    public final Context context;

    public SurveyDialog(Context mContext) {
        super(mContext, R.style.AppDialog);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_survey);
        Window displayWindow = getWindow();
        WindowManager windowManager;
        Display defaultDisplay;
        if (displayWindow != null && (windowManager = displayWindow.getWindowManager()) != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
        } else {
            defaultDisplay = null;
        }
        // Stretch the dialog to the full display width
        Window attributesWindow = getWindow();
        if (attributesWindow != null) {
            WindowManager.LayoutParams attributes = attributesWindow.getAttributes();
            if (attributes != null && defaultDisplay != null) {
                attributes.width = defaultDisplay.getWidth();
            }
        }
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.btnCancel)).setOnClickListener(view -> onCancelClicked(this, view));
        ((FrameLayout) findViewById(R.id.btnOk)).setOnClickListener(view -> onOkClicked(this, view));
    }

    private static void onCancelClicked(SurveyDialog dialog, View view) {
        // Recording only the time is enough to keep shouldShow false while isSameDay holds for
        // this time, so a cancelled survey can come back later.
        AppPref.INSTANCE.setSurveyLastClickTime(System.currentTimeMillis());
        dialog.dismiss();
    }

    private static void onOkClicked(SurveyDialog dialog, View view) {
        AppPref.INSTANCE.setSurveyLastClickTime(System.currentTimeMillis());
        // Storing the id keeps shouldShow false for this survey until the config supplies a
        // different id.
        AppPref.INSTANCE.setSurveyLastClickOkId(companion.getStatusCode());
        // The URL is read again here rather than cached, so it is whatever the config holds at the
        // moment of the click.
        BrowserActivity.Companion.start(companion.getUrl());
        AnalyticsReporter.INSTANCE.report("survey_window_click", TuplesKt.to("status", String.valueOf(companion.getStatusCode())), TuplesKt.to("url", companion.getUrl()));
        dialog.dismiss();
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override // android.app.Dialog
    public void show() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // The show event is reported before super.show, and it is not reported when the activity
        // check returns early.
        AnalyticsReporter.INSTANCE.report("survey_window_show", TuplesKt.to("status", String.valueOf(companion.getStatusCode())), TuplesKt.to("url", companion.getUrl()));
        super.show();
    }

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        // Shown when the survey is switched on, its id differs from the last accepted one and the last click has expired
        public final boolean shouldShow() {
            boolean isSurveyOn = RemoteConfig.INSTANCE.isSurveyOn();
            VpnTestLogger vpnTestLogger = VpnTestLogger.instance;
            // Diagnostic output only; it does not affect the result.
            VpnTestLogger.log$default(vpnTestLogger, null, "Survey : switch:" + isSurveyOn + " config id:" + getStatusCode() + " lastClickOk id::" + AppPref.INSTANCE.getSurveyLastClickOkId() + "  lastShowTime:" + AppPref.INSTANCE.getSurveyLastClickTime() + "  URL:" + getUrl(), 1, null);
            // Example: with config id 5, last accepted id 3, the switch on and isSameDay false for
            // the last click time, the result is true. If the last accepted id is 5, or isSameDay
            // holds, the result is false.
            return getStatusCode() != AppPref.INSTANCE.getSurveyLastClickOkId() && isSurveyOn && !DateUtils.isSameDay(AppPref.INSTANCE.getSurveyLastClickTime());
        }

        public final int getStatusCode() {
            // The same value serves as the survey id compared with the last accepted id and as the
            // status value in analytics events.
            return RemoteConfig.INSTANCE.getSurveyId();
        }

        public final String getUrl() {
            return RemoteConfig.INSTANCE.getSurveyUrl();
        }
    }
}
