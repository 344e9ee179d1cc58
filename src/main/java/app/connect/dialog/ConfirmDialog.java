/*
 * Centered, full-width confirmation dialog with Cancel and OK buttons. OK runs clickOkCallback and
 * then closes; Cancel only closes. Both go through a dismiss that does nothing while the owning
 * Activity is finishing or destroyed.
 */
package app.connect.dialog;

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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialog extends Dialog {
    public final Context context;
    public final Function0<Unit> clickOkCallback;

    @Override
    public void dismiss() {
        Context context = this.context;
        // A non-Activity context skips this check, so dismissal then depends only on isShowing.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // Calling super.dismiss only while showing makes repeated dismiss calls harmless.
        if (this.isShowing()) {
            super.dismiss();
        }

    }

    public final Function0<Unit> getClickOkCallback() {
        return this.clickOkCallback;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window w = this.getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER);
        }

        this.setContentView(R.layout.dialog_confirm);
        Window window = this.getWindow();
        Display display = null;
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
        }

        window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Uses the display width for the window so the dialog spans the screen.
                attributes.width = display != null ? display.getWidth() : null;
            }
        }

        this.setCanceledOnTouchOutside(false);
        // Back presses and outside taps are ignored, so the two buttons are the only ways to close
        // the dialog.
        this.setCancelable(false);
        ((TextView) this.findViewById(R.id.btnCancel)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ConfirmDialog.this.dismiss();
            }
        }));
        ((FrameLayout) this.findViewById(R.id.btnOk)).setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The callback runs before dismissal, so it runs even if dismiss later does
                // nothing because the Activity is finishing.
                ConfirmDialog.this.getClickOkCallback().invoke();
                ConfirmDialog.this.dismiss();
            }
        }));
    }

    @Override
    public void show() {
        try {
            // Any exception from showing the window is discarded, so a failed show leaves the
            // dialog hidden without reaching the caller.
            super.show();
        } catch (Exception ignored) {
        }
    }

    public ConfirmDialog(Context mContext, Function0<Unit> clickOkCallback) {
        super(mContext, R.style.AppDialog);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(clickOkCallback, "clickOkCallback");
        this.context = mContext;
        this.clickOkCallback = clickOkCallback;
    }
}
