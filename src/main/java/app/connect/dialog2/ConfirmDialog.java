/*
 * Shows a centred confirmation dialog and reports the answer through a Boolean callback. The OK
 * button reports true. The close button, the cancel button and the back key report false. Each
 * answering path invokes the callback first and then calls dismiss. Because the callback fires
 * before dismiss, the caller sees the answer while the dialog is still on screen. The show and
 * dismiss overrides guard against a dead host activity and against dismissing twice.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmDialog extends Dialog {

    public final Context context;
    /**
     * Receives the constructor's wildcard-typed block, narrowed by an unchecked cast; it is
     * invoked with true or false only.
     */
    public final Function1<Boolean, Unit> callback;

    public ConfirmDialog(Context mContext,
                         Function1<? super Boolean, Unit> block) {
        super(mContext, R.style.AppDialog);
        this.context = mContext;
        this.callback = (Function1<Boolean, Unit>) block;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_boost_confirm);
        Window window2 = getWindow();
        WindowManager windowManager;
        // Each step of the window, window manager and display chain may be null, and any null
        // yields a null display.
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams layoutParams = window3 == null ? null : window3.getAttributes();
        if (layoutParams != null) {
            // Requests a window width equal to the default display's width in pixels, so the
            // layout is sized to the full screen width.
            layoutParams.width = defaultDisplay == null ? null : Integer.valueOf(defaultDisplay.getWidth());
        }
        // Only outside touches are blocked; the back key answers false before closing the dialog
        // (see onBackPressed).
        setCanceledOnTouchOutside(false);

        ((ImageView) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmDialog.this.callback.invoke(false);
                ConfirmDialog.this.dismiss();
            }
        });

        ((TextView) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmDialog.this.callback.invoke(false);
                ConfirmDialog.this.dismiss();
            }
        });

        ((FrameLayout) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmDialog.this.callback.invoke(true);
                ConfirmDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // When the context is a finishing or destroyed Activity, show returns without displaying
        // anything, so late calls from asynchronous code are ignored.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        super.show();
    }

    @Override
    public void onBackPressed() {
        callback.invoke(false);
        dismiss();
    }

    @Override
    public void dismiss() {
        // The Dialog's own dismiss runs only while the dialog is showing, so a repeated dismiss
        // call does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

}
