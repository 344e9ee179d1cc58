/*
 * Runs a rating dialog as a small state machine kept in rateStage. In stage 0 the user picks
 * stars; the right button moves to stage 1 (feedback text) for a low or missing rating, or to
 * stage 2 (store text) for a good one. In stage 1 the right button dismisses and launches
 * feedback; in stage 2 it saves a version value, dismisses and opens the app store.
 * showLinkReportView skips straight to stage 2. Every analytics event carries fromSource as
 * "from", and every dismiss runs onDismissCallback.
 */
package app.connect.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsReporter;
import app.common.feature.feedback.launcher.FeedbackLauncher;
import app.device.ad.AppPref;
import app.device.ad.MarketLauncher;
import com.garnorio.logic.R;
import com.garnorio.logic.main.widget.RateStarView;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RateDialog extends  Dialog{

    private final Context context;
    /**
     * Runs after each dismissal: the skip button, the stage 1 button and the stage 2 button.
     */
    private final Function0<Unit> onDismissCallback;

    /**
     * "home" unless showLinkReportView sets "link_report"; it is sent as the "from" value of each
     * event this dialog reports.
     */
    private String fromSource;


    //0首次    1打差评    2打好评
    private int rateStage;


    public RateDialog(@NonNull Context mContext,@NonNull Function0<Unit> onDismiss) {
        super(mContext, R.style.AppDialog);
        context = mContext;
        onDismissCallback = onDismiss;
        fromSource = "home";
    }



    @Override
    public void dismiss() {
        // The window closes first and the callback runs afterwards, so the callback sees the
        // dialog already gone.
        super.dismiss();
        onDismissCallback.invoke();
    }



    /**
     * 直接显示好评后的界面
     * */
    public final void showLinkReportView(){
        // Stage and source are set before show() so the "rate_window_pop" event already carries
        // "link_report".
        rateStage = 2;
        fromSource = "link_report";
        // show() creates the content on first use, which the view lookups below depend on.
        show();
        // Any exception from the view updates is swallowed, and the dialog stays in whatever state
        // it reached.
        try {
            RateStarView rateStarView = findViewById(R.id.rateStarView);
            // Hides the stars and enables the right button, so stage 2 works without a rating
            // having been chosen.
            rateStarView.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.btnRight)).setBackgroundResource(R.drawable.bg_button_blue);
            findViewById(R.id.btnRight).setEnabled(true);
            ((TextView)findViewById(R.id.btnSkip)).setText(((TextView)findViewById(R.id.btnSkip)).getContext().getString(R.string.no_thanks));
            ((TextView)findViewById(R.id.textTitle)).setText(((TextView)findViewById(R.id.textTitle)).getContext().getString(R.string.rate_good_title));
            ((TextView)findViewById(R.id.textDesc)).setText(((TextView)findViewById(R.id.textDesc)).getContext().getString(R.string.rate_good_desc));
            ((TextView)findViewById(R.id.btnRight)).setText(((TextView)findViewById(R.id.btnRight)).getContext().getString(R.string.rate_on_google_play));
        }catch (Exception e){

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        // The layout is set before the width and listener setup, which look up its views.
        setContentView(R.layout.dialog_rate);
        //设置宽
        Display defaultDisplay = getWindow() == null || getWindow().getWindowManager() == null ? null : getWindow().getWindowManager().getDefaultDisplay();
        if (getWindow() != null && getWindow().getAttributes() != null) {
            getWindow().getAttributes().width = defaultDisplay != null ? defaultDisplay.getWidth() : null;
        }
        // The back key does not close the dialog; only the skip button or the right button end it.
        setCancelable(false);

        ((RateStarView) findViewById(R.id.rateStarView)).setRateChange((index) -> {
            ((TextView)findViewById(R.id.btnRight)).setBackgroundResource(R.drawable.bg_button_blue);
            findViewById(R.id.btnRight).setEnabled(true);
            return Unit.INSTANCE;
        });
        //处理跳过
        ((TextView) findViewById(R.id.btnSkip)).setOnClickListener((v)->{
            // Stage 0 reports "rate_window_nexttime"; stage 1 or 2 reports "rate_window_no".
            AnalyticsReporter.INSTANCE.report(rateStage==0?"rate_window_nexttime":"rate_window_no",
                    TuplesKt.to("from",fromSource));
            dismiss();
        });

        //处理右侧按钮
        ((TextView) findViewById(R.id.btnRight)).setOnClickListener((v)->{
            // Each press acts on the current stage: 0 moves to 1 or 2 and changes the texts, while
            // 1 and 2 close the dialog and leave it.
            switch (rateStage){
                case 0:
                    // The star view is only hidden, so its rating index is still readable below.
                    findViewById(R.id.rateStarView).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.btnSkip)).setText(((TextView)findViewById(R.id.btnSkip)).getContext().getString(R.string.no_thanks));
                    // An index of -1 takes the same stage 1 path as a rating that is not good.
                    if(((RateStarView) findViewById(R.id.rateStarView)).getRateIndex()==-1){
                        //默认差评
                        rateStage =1;
                        ((TextView)findViewById(R.id.textTitle)).setText(((TextView)findViewById(R.id.textTitle)).getContext().getString(R.string.feedback));
                        ((TextView)findViewById(R.id.textDesc)).setText(((TextView)findViewById(R.id.textDesc)).getContext().getString(R.string.rate_bad_desc));
                        ((TextView)findViewById(R.id.btnRight)).setText(((TextView)findViewById(R.id.btnRight)).getContext().getString(R.string.feedback));
                    }else {
                        // isGoodRate alone decides between stage 2 (store) and stage 1 (feedback).
                        if(((RateStarView) findViewById(R.id.rateStarView)).isGoodRate()){
                            //打好评
                            rateStage = 2;
                            ((TextView)findViewById(R.id.textTitle)).setText(((TextView)findViewById(R.id.textTitle)).getContext().getString(R.string.rate_good_title));
                            ((TextView)findViewById(R.id.textDesc)).setText(((TextView)findViewById(R.id.textDesc)).getContext().getString(R.string.rate_good_desc));
                            ((TextView)findViewById(R.id.btnRight)).setText(((TextView)findViewById(R.id.btnRight)).getContext().getString(R.string.rate_on_google_play));
                        }else {
                            //打差评
                            rateStage =1;
                            ((TextView)findViewById(R.id.textTitle)).setText(((TextView)findViewById(R.id.textTitle)).getContext().getString(R.string.feedback));
                            ((TextView)findViewById(R.id.textDesc)).setText(((TextView)findViewById(R.id.textDesc)).getContext().getString(R.string.rate_bad_desc));
                            ((TextView)findViewById(R.id.btnRight)).setText(((TextView)findViewById(R.id.btnRight)).getContext().getString(R.string.feedback));
                        }
                    }
                    // The status is the index plus one: index 3 gives "4", and no selection (-1)
                    // gives "0".
                    AnalyticsReporter.INSTANCE.report("rate_window_ok", TuplesKt.to("status",String.valueOf(
                            ((RateStarView) findViewById(R.id.rateStarView)).getRateIndex()
                                    +1)),TuplesKt.to("from",fromSource));
                    break;
                case 1:
                    //跳转到反馈界面
                    dismiss();
                    FeedbackLauncher.instance.launch("linkreport",5);
                    AnalyticsReporter.INSTANCE.report("rate_window_fb", TuplesKt.to("from",fromSource));
                    break;
                case 2:

                    //打开google商店
                    AppPref.INSTANCE.setHasRateDialogStarVersion(10306053);
                    dismiss();
                    // Opens the store page for a fixed package name, not one taken from the
                    // context.
                    MarketLauncher.openAppInMarket(getContext(),"com.free.fast.proxy.lion.vpn");
                    AnalyticsReporter.INSTANCE.report("rate_window_gp", TuplesKt.to("from",fromSource));
                    break;
                default:
            }
        });
    }

    @Override
    public void show() {
        // A dialog cannot be attached to a destroyed or finishing activity; in that case nothing
        // is shown, no time is saved and no event is sent.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        super.show();
        // Saved only after super.show(), so the time marks an actual display.
        AppPref.INSTANCE.setLastShowRateDialogTime(System.currentTimeMillis());
        AnalyticsReporter.INSTANCE.report("rate_window_pop", TuplesKt.to("from",fromSource));
    }
}
