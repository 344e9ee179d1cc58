/*
 * Plays the connection animation in a non-cancellable dialog and closes it on a fixed timeline. On
 * show, it starts the animation, then switches the text to a success message, then dismisses
 * itself. A lazy delegate creates the animation view once through the factory, so onCreate and the
 * delayed steps all work on the same instance. Dismissal invokes the caller's callback only when
 * the dialog was actually showing.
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
import android.widget.TextView;

import com.garnorio.logic.R;
import com.garnorio.logic.main.conn_anim.ConnectAnimInterface;

import app.connect.anim.ConnectAnimFactory;
import thread.ThreadUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConnectAnimDialog extends Dialog {

    public final Context context;
    /**
     * Runs after the dialog really closes; dismiss skips it when the activity is gone or the
     * dialog is not showing.
     */
    public final Function0<Unit> dismissCallback;

    /**
     * The view is created on the first getConnectAnim call, normally from onCreate, and cached for
     * every later call.
     */
    public final Lazy connectAnim$delegate;

    public ConnectAnimDialog(Context mContext,
                             Function0<Unit> dismissCallback) {
        super(mContext, R.style.AppDialog);
        this.context = mContext;
        this.dismissCallback = dismissCallback;
        this.connectAnim$delegate = LazyKt.lazy(new Function0<ConnectAnimInterface>() {
            @Override
            public ConnectAnimInterface invoke() {
                return ConnectAnimFactory.instance.createView(context);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(R.layout.dialog_boost_anim);
        Window window2 = getWindow();
        WindowManager windowManager;
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams layoutParams = window3 == null ? null : window3.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = defaultDisplay == null ? null : Integer.valueOf(defaultDisplay.getWidth());
        }
        setCanceledOnTouchOutside(false);
        // With both flags off, neither the back key nor outside touches can close the dialog, so
        // only the timed sequence or an explicit dismiss ends it. The container is cleared before
        // the animation view is added, so it only ever holds that one view.
        setCancelable(false);
        ((FrameLayout) findViewById(R.id.connectAnimViewContainer)).removeAllViews();
        ((FrameLayout) findViewById(R.id.connectAnimViewContainer)).addView((View) getConnectAnim());
    }

    @Override
    public void show() {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        // Timing example: if needStartDelay returns true, startAnim runs 1200 ms after show,
        // finishAnim and the success text follow at 6200 ms, and dismiss at 8200 ms; with no start
        // delay these become 0, 5000 and 7000 ms.
        super.show();
        // 动效播放 5 秒后切换为完成提示，再过 2 秒自动关闭
        ThreadUtils.runDelayed(getConnectAnim().needStartDelay() ? 1200L : 0L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                getConnectAnim().startAnim();
                ThreadUtils.runDelayed(5000L, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // If the dialog was dismissed during the 5 seconds, the finish step and
                        // the auto-close are both skipped.
                        if (ConnectAnimDialog.this.isShowing()) {
                            ConnectAnimDialog.this.getConnectAnim().finishAnim();
                            TextView speedUpTips = (TextView) findViewById(R.id.speedUpTips);
                            speedUpTips.setText(getContext().getString(R.string.speed_up_success));
                            TextView speedFinishTips = (TextView) findViewById(R.id.speedFinishTips);
                            speedFinishTips.setVisibility(View.VISIBLE);
                            ThreadUtils.runDelayed(2000L, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // The isShowing check stops a second dismiss when something
                                    // else has already closed the dialog.
                                    if (ConnectAnimDialog.this.isShowing())
                                        ConnectAnimDialog.this.dismiss();
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                        return Unit.INSTANCE;
                    }
                });
                return Unit.INSTANCE;
            }
        });

    }

    @Override
    public void dismiss() {
        // When the context is a finishing or destroyed Activity, dismiss returns without closing
        // the dialog and without running dismissCallback.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
                return;
        }
        if (isShowing()) {
            super.dismiss();
            // The callback runs only after a real close, so it fires at most once for each time
            // the dialog is shown.
            dismissCallback.invoke();
        }
    }

    /**
     * Goes through the lazy delegate, so every caller gets the same animation view instance.
     */
    public final ConnectAnimInterface getConnectAnim() {
        return (ConnectAnimInterface) connectAnim$delegate.getValue();
    }

}
