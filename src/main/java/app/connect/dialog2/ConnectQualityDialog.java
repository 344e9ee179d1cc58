/*
 * Shows a full-width, centered prompt about connection quality with a fix button and an ignore
 * button, and reports each outcome to ActionReporter under the connect_quality event. Each button
 * passes its choice to the optional callback (true for fix, false for ignore) and then dismisses
 * the dialog. Showing the dialog also broadcasts a cancel_notify command to the VPN service
 * receiver and reports a show event.
 */
package app.connect.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnorio.logic.R;
import com.garnorio.logic.VpnApplication;

import app.analytics.ActionReporter;
import app.core.common.util.ViewExtKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectQualityDialog extends Dialog {
    /**
     * May be null because the constructor does not check it, so both click handlers test it before
     * invoking.
     */
    public final Function1<Boolean, Unit> callback;

    @SuppressWarnings("unchecked")
    public ConnectQualityDialog(Context context, Function1<? super Boolean, Unit> callback) {
        super(context, R.style.AppDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        // The cast narrows the wildcard parameter type so invoke can be called with a Boolean; it
        // is unchecked, hence the suppression on the constructor.
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_connect_quality);
        // The window is read again after setContentView; if it or its window manager is missing,
        // defaultDisplay stays null and the width step below is skipped, leaving the layout's own
        // width.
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
                // Width of the default display in pixels, so a screen 1080 pixels wide gives a
                // dialog 1080 pixels wide.
                attributes.width = defaultDisplay.getWidth();
            }
        }
        ((FrameLayout) findViewById(R.id.btnFix)).setOnClickListener(ViewExtKt.debounceClick(new Function0<Unit>() {

            @Override
            public Unit invoke() {
                // Reported before the callback runs, so the fix result is logged even if the
                // callback throws.
                ActionReporter.INSTANCE.report("connect_quality", TuplesKt.to("page", "cq_in_window_act"), TuplesKt.to("result", "fix"));
                if (callback != null) {
                    callback.invoke(Boolean.TRUE);
                }
                // Dismissal comes after the callback, so the callback runs while the dialog is
                // still showing.
                dismiss();
                return Unit.INSTANCE;
            }
        }));
        ((TextView) findViewById(R.id.btnIgnore)).setOnClickListener(ViewExtKt.debounceClick(new Function0<Unit>() {

            @Override
            public Unit invoke() {
                ActionReporter.INSTANCE.report("connect_quality", TuplesKt.to("page", "cq_in_window_act"), TuplesKt.to("result", "ignore"));
                if (callback != null) {
                    callback.invoke(Boolean.FALSE);
                }
                dismiss();
                return Unit.INSTANCE;
            }
        }));
    }

    @Override // android.app.Dialog
    public void show() {
        super.show();
        // Sent on every call, after super.show, through the application context rather than the
        // dialog's context.
        Intent intent = new Intent("com.free.fast.proxy.lion.vpn.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "cancel_notify");
        VpnApplication.Companion.getContext().sendBroadcast(intent);
        // The show event uses page cq_in_window_show, while the buttons use cq_in_window_act
        // together with a result pair.
        ActionReporter.INSTANCE.report("connect_quality", TuplesKt.to("page", "cq_in_window_show"));
    }
}
