/*
 * Shows a forced-disconnect notice that can be closed only with its close or reconnect button.
 * Both buttons first call resetConnectionAbort on the shared ConnectModel and then dismiss. The
 * reconnect button also runs the caller's onClick action and reports a reconnect event. Showing
 * the dialog reports a popup event, but only when the host activity is still alive.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.logic.R;
import com.garnorio.logic.main.model.ConnectModel;

import app.analytics.ActionReporter;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectResetDialog extends Dialog {

    public final Context context;
    public final Function0<Unit> onClick;

    public ConnectResetDialog(Context mContext,
                              Function0<Unit> onClick) {
        super(mContext, R.style.AppDialog);
        this.context = mContext;
        this.onClick = onClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_connect_reset);
        Window window2 = getWindow();
        WindowManager windowManager;
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams layoutParams = window3 == null ? null : window3.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = defaultDisplay == null ? null : Integer.valueOf(defaultDisplay.getWidth());
        }
        // Not cancellable, so the back key and outside touches leave it open; the only ways out
        // are the two buttons.
        setCancelable(false);

        ((ImageView) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing the notice still calls resetConnectionAbort; only the reconnect path
                // runs the caller's action.
                ConnectModel.Companion.getInstance().resetConnectionAbort();
                ConnectResetDialog.this.dismiss();
            }
        });

        ((TextView) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Runs resetConnectionAbort before the caller's onClick, so the action sees the
                // model after the reset.
                ConnectModel.Companion.getInstance().resetConnectionAbort();
                getOnClick().invoke();
                // Records the reconnect choice under the same force_disconnect event that show
                // uses for the popup.
                ActionReporter.INSTANCE.report("force_disconnect", TuplesKt.to("act", "fdc_window_reconnect"));
                ConnectResetDialog.this.dismiss();
            }
        });
    }

    public final Function0<Unit> getOnClick() {
        return onClick;
    }

    @Override
    public void show() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        super.show();
        // Reported after super.show, so the popup event is counted only when the activity check
        // passed.
        ActionReporter.INSTANCE.report("force_disconnect", TuplesKt.to("act", "fdc_window_pop"));
    }

}
