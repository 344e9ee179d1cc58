/*
 * Shows a connection-success dialog that closes itself after a delay taken from AdCtrConfig, or
 * earlier when the OK button is pressed. Each close path goes through the dismiss override, which
 * runs the caller's onDismiss after the window is closed. Analytics events are reported when the
 * dialog is shown and when OK is clicked. Both show and dismiss do nothing when the host activity
 * is finishing or destroyed.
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
import android.widget.TextView;

import com.garnorio.logic.R;

import app.config.AdCtrConfig;
import app.analytics.AnalyticsReporter;
import thread.ThreadUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectSuccessDialog extends Dialog {

    public final Context context;
    public final Function0<Unit> onDismiss;

    public ConnectSuccessDialog(Context mContext, Function0<Unit> dismissCallback) {
        super(mContext, R.style.AppDialog);
        this.context = mContext;
        this.onDismiss = dismissCallback;
    }

    @Override
    public void dismiss() {
        Context context2 = this.context;
        if ((context2 instanceof Activity)) {
            // With a dead host activity, both the close and the onDismiss callback are skipped.
            if (((Activity) context2).isFinishing() || ((Activity) this.context).isDestroyed()) {
                return;
            }
        }
        super.dismiss();
        // Runs on every dismiss call that passes the activity check, even when the dialog was
        // already hidden, so it can run more than once.
        onDismiss.invoke();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_connect_success);
        Window window2 = getWindow();
        WindowManager windowManager;
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams layoutParams = window3 == null ? null : window3.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = defaultDisplay == null ? null : Integer.valueOf(defaultDisplay.getWidth());
        }
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsReporter.INSTANCE.report("connect_suc_window_click");
                ConnectSuccessDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        super.show();
        AnalyticsReporter.INSTANCE.report("connect_suc_window_show");

        // The auto-close delay comes from the config value at the moment show is called.
        ThreadUtils.runDelayed(AdCtrConfig.INSTANCE.getConnectSuccessDialogDismissTime(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Skips the auto-close when the dialog is already closed, for example after OK was
                // pressed, so onDismiss does not run a second time from here.
                if (ConnectSuccessDialog.this.isShowing()) {
                    ConnectSuccessDialog.this.dismiss();
                }
                return Unit.INSTANCE;
            }
        });
    }

}
