/*
 * Shows a centred message with a title and a detail text, plus an OK button and an optional
 * reconnect button. The choice is reported to onClick as a code (0 for reconnect, 1 for OK), and
 * the dialog then dismisses itself. Every dismiss call runs onDismiss afterwards. A second
 * constructor fills unspecified arguments with defaults: the flags become true, and the callbacks
 * become shared no-op singletons.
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
import android.widget.TextView;

import com.garnorio.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessageDialog extends Dialog {

    public final String title;
    public final String detail;
    public final boolean showReconnect;
    public final boolean cancelable;
    public final Function0<Unit> onDismiss;
    /**
     * Receives the button code, 0 for reconnect and 1 for OK; the constructor's wildcard type is
     * narrowed by an unchecked cast.
     */
    public final Function1<Integer, Unit> onClick;

    public MessageDialog(Context context,
                         String title,
                         String detail,
                         boolean showReconnect,
                         boolean cancelable,
                         Function0<Unit> onDismiss,
                         Function1<? super Integer, Unit> onClick) {
        super(context, R.style.AppDialog);
        this.title = title;
        this.detail = detail;
        this.showReconnect = showReconnect;
        this.cancelable = cancelable;
        this.onDismiss = onDismiss;
        this.onClick = (Function1<Integer, Unit>) onClick;
    }

    public /* synthetic */ MessageDialog(Context context, String title, String detail, boolean showReconnect, boolean cancelable, Function0 onDismiss, Function1 onClick, int mask, DefaultConstructorMarker marker) {
        // Each set bit in mask replaces one argument with its default: 8 for showReconnect, 16 for
        // cancelable, 32 for onDismiss, 64 for onClick. For example, mask 40 (8 + 32) forces
        // showReconnect to true and onDismiss to the no-op, and keeps the passed cancelable and
        // onClick.
        this(context, title, detail, (mask & 8) != 0 ? true : showReconnect, (mask & 16) != 0 ? true : cancelable, (mask & 32) != 0 ? NoOpDismissAction.INSTANCE : onDismiss, (mask & 64) != 0 ? NoOpIntAction.INSTANCE : onClick);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called on every dismiss, with no check for showing state or activity state, so each call
        // runs the callback again.
        onDismiss.invoke();
    }

    public final Function1<Integer, Unit> getOnClick() {
        return onClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_message);
        Window window2 = getWindow();
        WindowManager windowManager;
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams layoutParams = window3 == null ? null : window3.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = defaultDisplay == null ? null : Integer.valueOf(defaultDisplay.getWidth());
        }
        // The cancelable flag controls whether the back key can close the dialog.
        setCancelable(cancelable);

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(title);

        TextView textDetail = (TextView) findViewById(R.id.textDetail);
        textDetail.setText(detail);

        // A hidden reconnect button still keeps its listener, but a GONE view cannot be clicked.
        if (!showReconnect) {
            TextView btnReconnect = (TextView) findViewById(R.id.btnReconnect);
            btnReconnect.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.btnReconnect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The choice is reported before dismiss, so onClick always runs before onDismiss.
                MessageDialog.this.getOnClick().invoke(0);
                MessageDialog.this.dismiss();
            }
        });

        ((TextView) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The OK button reports code 1 and then closes the dialog, which runs onDismiss.
                MessageDialog.this.getOnClick().invoke(1);
                MessageDialog.this.dismiss();
            }
        });
    }

}
