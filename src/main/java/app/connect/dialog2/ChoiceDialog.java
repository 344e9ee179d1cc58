/*
 * Shows a centered, non-cancelable dialog with two choice buttons and a close icon. OK reports
 * true and the normal button reports false through the click callback, while the close icon goes
 * through the cancel callback. Every path invokes its callback first and then dismisses. Both
 * callbacks are fixed at construction and read back through the getters inside the listeners.
 */
package app.connect.dialog2;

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

import com.garnorio.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 抉择对话框。
 */
public final class ChoiceDialog extends Dialog {
    public final Function1<Boolean, Unit> onClickCallback;
    public final Function0<Unit> onCancelCallback;

    public ChoiceDialog(Context context, Function1<? super Boolean, Unit> onClick, Function0<Unit> onCancel) {
        super(context, R.style.AppDialog);
        // An unchecked cast narrows the wildcard parameter type so the field can be invoked with a
        // plain Boolean.
        this.onClickCallback = (Function1<Boolean, Unit>) onClick;
        this.onCancelCallback = onCancel;
    }

    public final Function1<Boolean, Unit> getOnClick() {
        return this.onClickCallback;
    }

    public final Function0<Unit> getOnCancel() {
        return this.onCancelCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Display defaultDisplay;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_choice);
        Window window2 = getWindow();
        WindowManager windowManager = window2 != null ? window2.getWindowManager() : null;
        if (windowManager != null) {
            defaultDisplay = windowManager.getDefaultDisplay();
        } else {
            defaultDisplay = null;
        }
        Window window3 = getWindow();
        if (window3 != null) {
            WindowManager.LayoutParams attr = window3.getAttributes();
            if (attr != null) {
                // Sets the window's layout attributes to the display's full width, while the
                // gravity set above keeps it vertically centered.
                attr.width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
            }
        }
        // The back key and outside touches cannot close it, so the user must pick one of the three
        // controls, each of which calls back.
        setCancelable(false);
        ((FrameLayout) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChoiceDialog.this.getOnClick().invoke(true);
                ChoiceDialog.this.dismiss();
            }
        });
        ((FrameLayout) findViewById(R.id.btnNormal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChoiceDialog.this.getOnClick().invoke(false);
                ChoiceDialog.this.dismiss();
            }
        });
        ((ImageView) findViewById(R.id.imageClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChoiceDialog.this.getOnCancel().invoke();
                ChoiceDialog.this.dismiss();
            }
        });
    }
}
