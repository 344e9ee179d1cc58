// Stand-in for the in-house ad mediation SDK: the view a native ad is shown in.
package com.garnorio.feature.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The view a native ad is shown in; it tells its listener of each click on the ad.
 */
public class NativeAdView extends FrameLayout {

    public interface OnAdActionListener {
        /** validClick: the click counts as an ad click. */
        void onResult(boolean validClick);
    }

    private OnAdActionListener onAdActionListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAdActionListener(OnAdActionListener listener) {
        onAdActionListener = listener;
    }

    /** Replaces what the view shows with the ad's view. */
    public void showAdView(View adView) {
        removeAllViews();
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void performAdAction(boolean validClick) {
        if (onAdActionListener != null) {
            onAdActionListener.onResult(validClick);
        }
    }
}
