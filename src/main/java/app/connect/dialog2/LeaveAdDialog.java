/*
 * Builds a bottom-anchored exit dialog that can show a native ad and offers a close icon and a
 * button that opens the network test screen. onCreate wires the controls and then calls loadAd,
 * which binds the ad only when one was supplied. It attaches an AdActionListener that dismisses
 * this dialog after a click result. show logs a window-show event, and back presses run the
 * optional back-press callback after the default handling.
 */
package app.connect.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garnorio.logic.R;
import com.garnorio.logic.main.NetworkTestActivity;
import com.garnorio.logic.main.widget.SkinNativeAdView;

import app.connect.ads.engine.base.model.nativead.AdObject;
import app.analytics.ActionReporter;
import app.analytics.SpeedTestLogger;
import app.core.common.util.ViewExtKt;
import thread.ThreadUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 退出广告对话框。
 */
public final class LeaveAdDialog extends Dialog {
	/**
	 * Optional. It is set through setBackPressCallback and read only in onBackPressed, so null
	 * simply means no extra action.
	 */
	public Function0<Unit> backPressCallback;
	public AdObject adData;
	/**
	 * Run from the close icon only, not on back press or outside touch.
	 */
	public final Function0<Unit> cancelCallback;

	public LeaveAdDialog(Context context, AdObject adData, Function0<Unit> callback) {
		super(context, R.style.AppDialog);
		this.adData = adData;
		this.cancelCallback = callback;
	}

	/**
	 * Static accessor used by the nested close action to reach the callback field.
	 */
	public static final Function0 getCancelCallback(LeaveAdDialog dialog) {
		return dialog.cancelCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Display defaultDisplay;
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
		setContentView(R.layout.dialog_leave_ad);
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
				attr.width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
			}
		}
		// Touching outside closes the dialog without running the cancel callback, unlike the close
		// icon.
		setCanceledOnTouchOutside(true);
		findViewById(R.id.imageClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Dismisses first, then hands the cancel callback to ThreadUtils.runDelayed with a
				// 50 ms delay, so it runs after dismissal rather than inside this click.
				LeaveAdDialog.this.dismiss();
				/**
				 * 取消。
				 */
				final class CancelAction extends Lambda implements Function0 {
					@Override
					public Object invoke() {
						invoke_2();
						return Unit.INSTANCE;
					}

					public final void invoke_2() {
						LeaveAdDialog.getCancelCallback(LeaveAdDialog.this).invoke();
					}

					public CancelAction() {
						super(0);
					}
				}
				ThreadUtils.runDelayed(50L, new CancelAction());
			}
		});
		/**
		 * 打开网络测试。
		 */
		final class OpenNetworkTestAction extends Lambda implements Function0 {
			@Override
			public Object invoke() {
				invoke_2();
				return Unit.INSTANCE;
			}

			public final void invoke_2() {
				LeaveAdDialog.this.getContext().startActivity(new Intent(LeaveAdDialog.this.getContext(), NetworkTestActivity.class));
				SpeedTestLogger.instance.report("st_entrance_click", "leave_window");
				LeaveAdDialog.this.dismiss();
			}

			public OpenNetworkTestAction() {
				super(0);
			}
		}
		findViewById(R.id.buttonOpenNetTest).setOnClickListener(ViewExtKt.debounceClick(new OpenNetworkTestAction()));
		// Called last so the ad views already exist in the inflated layout.
		loadAd();
	}

	@Override
	public void show() {
		super.show();
		ActionReporter.INSTANCE.report("leave_ad_window_show");
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 加载广告。
	 */
	public final void loadAd() {
		AdObject adData = this.adData;
		// With no ad, the ad layout keeps the visibility its layout defines and no listener is
		// attached.
		if (null != adData) {
			SkinNativeAdView nativeAdView = (SkinNativeAdView)findViewById(R.id.admob_view);
			View adLayout = findViewById(R.id.ly_ad);
			nativeAdView.setupAd(adData);
			adLayout.setVisibility(View.VISIBLE);
			// The listener holds this dialog so it can dismiss it whatever the click result.
			nativeAdView.setOnAdActionListener(new AdActionListener(adLayout, this));
		}
	}

	public final void setBackPressCallback(Function0<Unit> callback) {
		this.backPressCallback = callback;
	}

	@Override
	public void onBackPressed() {
		// The default handling runs first, which closes the dialog when it is cancelable, and then
		// the optional callback runs.
		super.onBackPressed();
		Function0<Unit> callback = this.backPressCallback;
		if (callback != null) {
			Unit unit = (Unit)callback.invoke();
		}
	}
}
