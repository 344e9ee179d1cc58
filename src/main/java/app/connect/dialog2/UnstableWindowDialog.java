/*
 * Shows a centered dialog that the user cannot cancel, and reports "unstable_window_show" when its
 * content is created. show and dismiss both do nothing while the owning activity is finishing or
 * destroyed; dismiss also does nothing when the dialog is not showing. A connection animation view
 * is built lazily from the same context on first access.
 */
package app.connect.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;

import app.analytics.AnalyticsReporter;
import app.connect.anim.ConnectAnimFactory;
import com.garnorio.logic.R;
import com.garnorio.logic.main.conn_anim.ConnectAnimInterface;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnstableWindowDialog extends Dialog {

    private final Context context;
    /**
     * The animation view is created by ConnectAnimLoader the first time the Lazy value is read,
     * and that same instance is returned afterwards.
     */
    private final Lazy<ConnectAnimInterface> connectAnim = LazyKt.lazy(new ConnectAnimLoader());

    public UnstableWindowDialog(Context mContext) {
        super(mContext, R.style.AppDialog);
        context = mContext;
    }

    @Override
    public void dismiss() {
        // Skips closing while the owning activity is finishing or destroyed, matching the guard in
        // show.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // Makes extra dismiss calls do nothing once the dialog is already hidden.
        if (!isShowing()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs once for each dialog instance, on its first show, so the show event below
        // is reported once per instance and not on every show.
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_unstable_window);
        //设置宽
        Display defaultDisplay = getWindow() == null || getWindow().getWindowManager() == null ? null : getWindow().getWindowManager().getDefaultDisplay();
        if (getWindow() != null && getWindow().getAttributes() != null) {
            getWindow().getAttributes().width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
        }
        // With both flags off, neither an outside tap nor the back key closes it; only a call to
        // dismiss does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        //上报显示
        AnalyticsReporter.INSTANCE.report("unstable_window_show");
    }

    @Override
    public void show() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }




    private class ConnectAnimLoader extends Lambda<ConnectAnimInterface> implements Function0<ConnectAnimInterface> {
        ConnectAnimLoader() {
            super(0);
        }

        @Override
        public final ConnectAnimInterface invoke() {
            // Uses the outer dialog's stored context, so the view belongs to the same context the
            // dialog was built with.
            return ConnectAnimFactory.instance.createView(context);
        }
    }


}
