/*
 * Shows a full-width, centered dialog that touching outside cannot close, then closes itself after
 * a delay taken from AdCtrConfig. show does nothing when AdManager reports an ad click or when the
 * hosting activity is finishing or destroyed. Closing goes through the overridden dismiss, which
 * runs dismissCallback only if the dialog was showing, so repeated dismiss calls run the callback
 * only once per showing.
 */
package app.connect.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.ad.loader.AdManager;
import app.config.AdCtrConfig;
import com.garnorio.logic.R;
import thread.ThreadUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkTestAdDialog extends Dialog {
    public final Function0<Unit> dismissCallback;
    /**
     * Kept so that show and dismiss can check whether the hosting activity is still alive.
     */
    public final Context context;

    public NetworkTestAdDialog(Context mContext, Function0<Unit> dismissCallback) {
        super(mContext, R.style.AppDialog);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(dismissCallback, "dismissCallback");
        this.context = mContext;
        this.dismissCallback = dismissCallback;
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        // With a finishing or destroyed activity, dismiss returns early: the dialog is left as it
        // is and dismissCallback does not run.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Guards against a second call, such as the timer firing after the dialog was already
        // closed, so the callback does not run twice.
        if (isShowing()) {
            super.dismiss();
            this.dismissCallback.invoke();
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_network_test_ad);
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
        // Touching outside does not close the dialog, so it closes only through the delayed task
        // or another dismiss call.
        setCanceledOnTouchOutside(false);
    }

    @Override // android.app.Dialog
    public void show() {
        // When an ad has been clicked, the dialog is not shown, no timer is scheduled, and
        // dismissCallback never runs.
        if (!AdManager.isAdClicked()) {
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            super.show();
            // Dismiss automatically after the configured delay
            ThreadUtils.runDelayed(AdCtrConfig.INSTANCE.getNetworkTestAdDialogDismissTime(), new Function0<Unit>() {

                @Override
                public Unit invoke() {
                    // Checked again when the delay ends because the dialog may already be closed;
                    // dismiss itself also checks isShowing and the activity state.
                    if (NetworkTestAdDialog.this.isShowing()) {
                        NetworkTestAdDialog.this.dismiss();
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
