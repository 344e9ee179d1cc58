// Stand-in for the in-house ad mediation SDK: its full-screen ad screen.
package com.garnorio.feature.ad.admob.adapter.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import sdk.core.feature.ad.mediator.PlaceholderAd;

/**
 * It shows the placeholder ad (a solid view with the word "Ad") with a close button; a click on the ad is
 * reported as a click, leaving the screen as the ad's close.
 */
public class FullAdActivity extends Activity {
    public static final String EXTRA_AD_ID = "ad_id";

    private PlaceholderAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = PlaceholderAd.forFullScreen(getIntent().getStringExtra(EXTRA_AD_ID));
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        View adView = ad.createView(this);
        adView.setOnClickListener(v -> ad.reportClicked());
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(22);
        close.setPadding(32, 32, 32, 32);
        close.setContentDescription("close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (savedInstanceState == null) {
            ad.reportShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing()) {
            ad.reportClosed(true);
        }
    }
}
