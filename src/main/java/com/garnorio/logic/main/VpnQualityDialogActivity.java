/*
 * Full-screen connection-quality prompt with Ignore and Check buttons, each reporting its choice
 * under connect_quality. holdTime is stamped in onCreate, and both buttons and the back key do
 * nothing until more than the configured network alert hold time has passed since then. This keeps
 * the prompt up for a minimum period. Check also opens MainActivity with action check. The
 * activity finishes whenever it is paused, and on creation it broadcasts dialog_create on the VPN
 * service receiver action.
 */
package com.garnorio.logic.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.free.vpn.library.base.BaseActivity;
import com.garnorio.logic.R;
import com.garnorio.logic.VpnApplication;

import kotlin.Unit;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.core.common.util.ViewExtKt;
import app.analytics.ActionReporter;
import app.config.NetworkAlertConfig;

public final class VpnQualityDialogActivity extends BaseActivity {
    /**
     * Creation time in milliseconds, set in onCreate; it is the reference point for each of the
     * three hold-time checks.
     */
    private long holdTime;

    public VpnQualityDialogActivity() {
        super(R.layout.activity_vpn_quality_dialog);
    }

    @Override
    public void initViews() {

        final class IgnoreClickAction extends Lambda implements Function0 {

            public IgnoreClickAction() {
                super(0);
            }

            public final void onClick() {
                // The ignore event is reported on every tap, even when the tap is too early to
                // close the prompt.
                ActionReporter.INSTANCE.report("connect_quality", TuplesKt.to("page", "cq_out_window_act"), TuplesKt.to("result", "ignore"));
                // The comparison is strict: with a hold time of 3000 ms, a tap 3000 ms after
                // creation is ignored, while one at 3001 ms closes the prompt.
                if ((System.currentTimeMillis() - holdTime) > NetworkAlertConfig.instance.getNetworkAlertHoldTime()) {
                    finish();
                }
            }

            @Override
            public Object invoke() {
                onClick();
                return Unit.INSTANCE;
            }

        }
        TextView ignoreButton = (TextView) findViewById(R.id.btnIgnore);
        ignoreButton.setOnClickListener(ViewExtKt.debounceClick(new IgnoreClickAction()));


        final class CheckClickAction extends Lambda implements Function0 {

            public CheckClickAction() {
                super(0);
            }

            public final void onClick() {
                ActionReporter.INSTANCE.report("connect_quality", TuplesKt.to("page", "cq_out_window_act"), TuplesKt.to("result", "check"));
                if ((System.currentTimeMillis() - holdTime) > NetworkAlertConfig.instance.getNetworkAlertHoldTime()) {
                    finish();
                    // The check action tells MainActivity why it was opened; nothing starts if the
                    // hold period has not passed.
                    Intent intent = new Intent(VpnQualityDialogActivity.this, MainActivity.class);
                    intent.setAction("check");
                    startActivity(intent);
                }
            }

            @Override
            public Object invoke() {
                onClick();
                return Unit.INSTANCE;
            }

        }
        TextView checkButton = (TextView) findViewById(R.id.btnCheck);
        checkButton.setOnClickListener(ViewExtKt.debounceClick(new CheckClickAction()));


        // Reports the show event once per initViews call.
        ActionReporter.INSTANCE.report("connect_quality", TuplesKt.to("page", "cq_out_window_show"));
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed during the hold period, and unlike the buttons it reports nothing.
        if ((System.currentTimeMillis() - holdTime) > NetworkAlertConfig.instance.getNetworkAlertHoldTime()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUiForFullscreen();
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setStatusBarColor(Color.parseColor("#80000000"));
        // Reset on each creation, so a recreated activity restarts the hold period.
        holdTime = System.currentTimeMillis();
        Intent intent = new Intent("com.free.fast.proxy.lion.vpn.VPN_SERVICE_RECEIVER");
        intent.putExtra("key_cmd", "dialog_create");
        VpnApplication.Companion.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the prompt, so it is not shown again after the user returns.
        finish();
    }

}
