/*
 * Full-width, non-cancelable browser prompt whose only exit is its button. show records that the
 * introduction was shown, and dismiss runs the callback once the dialog really closes. Both skip
 * their work when the owning Activity is finishing or destroyed, and a non-Activity context is
 * treated as alive.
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
import android.widget.TextView;

import com.garnorio.logic.R;

import app.device.ad.AppPref;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserPromptDialog extends Dialog {
    public final Context context;
    /**
     * Invoked after each real dismissal, not when dismiss returns early.
     */
    public final Function0<Unit> dismissCallback;

    public BrowserPromptDialog(Context mContext, Function0<Unit> dismissCallback) {
        super(mContext, R.style.AppDialog);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(dismissCallback, "dismissCallback");
        this.context = mContext;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void dismiss() {
        Context context = this.context;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Proceeds for a non-Activity context or for an Activity that is neither finishing nor
        // destroyed; otherwise nothing is dismissed and the callback does not run.
        if (activity == null || !activity.isFinishing() && !activity.isDestroyed()) {
            // Returning early when the dialog is not showing keeps the callback from firing twice
            // on repeated dismiss calls.
            if (!isShowing()) {
                return;
            }
            super.dismiss();
            this.dismissCallback.invoke();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Display display;
        WindowManager windowManager;
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        // The content view must be set before findViewById below can find btnBrowser.
        this.setContentView(R.layout.dialog_browser_prompt);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null && (windowManager = dialogWindow.getWindowManager()) != null) {
            display = windowManager.getDefaultDisplay();
        } else {
            display = null;
        }

        Window attributesWindow = this.getWindow();
        if (attributesWindow != null) {
            WindowManager.LayoutParams attributes = attributesWindow.getAttributes();
            if (attributes != null) {
                Integer width;
                if (display != null) {
                    width = display.getWidth();
                } else {
                    width = null;
                }

                // Sets the dialog window width to the default display's width.
                attributes.width = width.intValue();
            }

        }

        this.setCanceledOnTouchOutside(false);
        // Back presses and outside taps are ignored, so the button is the only way to close the
        // dialog and reach the callback.
        this.setCancelable(false);
        ((TextView) this.findViewById(R.id.btnBrowser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BrowserPromptDialog.this.dismiss();
            }
        });

    }

    @Override
    public void show() {
        Context context = this.context;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null || !activity.isFinishing() && !activity.isDestroyed()) {
            // The preference flag is set before super.show, and only when the Activity check
            // passes.
            AppPref.instance.setHasShowBrowserIntroduce(true);
            super.show();
        }
    }
}
