/*
 * Handles the native ad view's click result for the leave dialog: an invalid click hides the ad
 * layout, while a valid one hands the layout to the ad manager and logs a click event.
 */
package app.connect.dialog2;

import android.view.View;

import com.garnorio.feature.ad.mediator.publish.NativeAdView;

import app.ad.loader.AdNativeManager;
import app.analytics.KochavaReporter;

/**
 * 广告监听器。
 */
public final class AdActionListener implements NativeAdView.OnAdActionListener {
	public final View view;
	public final LeaveAdDialog leaveAdDialog;

	@Override
	public final void onResult(boolean validClick) {
		if (!validClick) {
			View ly_ad = this.view;
			ly_ad.setVisibility(View.GONE);
		} else {
			AdNativeManager adNativeManager = AdNativeManager.INSTANCE;
			View ly_ad = this.view;
			adNativeManager.handleAdClicked(ly_ad);
			KochavaReporter.INSTANCE.reportEvent("clicked_nat_ad");
		}
		// Runs after both branches, so any result closes the dialog.
		this.leaveAdDialog.dismiss();
	}

	public AdActionListener(View view, LeaveAdDialog leaveAdDialog) {
		this.view = view;
		this.leaveAdDialog = leaveAdDialog;
	}
}
