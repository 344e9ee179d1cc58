/*
 * Shows a centered, non-cancelable two-button dialog whose single callback gets false for the
 * no-thanks button and true for OK, always before the dialog dismisses itself.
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
import kotlin.jvm.functions.Function1;

/**
 * 抉择对话框。
 */
public final class NoThanksDialog extends Dialog {
	public final Function1<Boolean, Unit> onClickCallback;

	public NoThanksDialog(Context context, Function1<? super Boolean, Unit> onClick) {
		super(context, R.style.AppDialog);
		// An unchecked cast narrows the wildcard type so the field can be invoked with a Boolean.
		this.onClickCallback = (Function1<Boolean, Unit>) onClick;
	}

	public final Function1<Boolean, Unit> getOnClick() {
		return this.onClickCallback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Display defaultDisplay;
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.CENTER);
		}
		setContentView(R.layout.dialog_no_thanks);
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
				// Sets the window's layout width to the display width, while the centered gravity
				// keeps it in the middle.
				attr.width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
			}
		}
		// The back key and outside taps are ignored, so one of the two buttons must be used to
		// leave it.
		setCancelable(false);
		((TextView) findViewById(R.id.btnNoThanks)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// The callback runs before dismissal, so the dialog is still showing while it
				// executes.
				NoThanksDialog.this.getOnClick().invoke(false);
				NoThanksDialog.this.dismiss();
			}

		});
		((TextView) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				NoThanksDialog.this.getOnClick().invoke(true);
				NoThanksDialog.this.dismiss();
			}
		});
	}
}
