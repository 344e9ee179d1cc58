/*
 * Backs the feedback SDK: it opens the feedback screen in feedback or faq mode from the current
 * top activity and supplies its title, icon and extra text.
 */
package app.core.feedback;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.garnorio.logic.VpnApplication;
import com.garnorio.logic.main.FeedBackActivity;

import app.vpn.sdk.feedback.api.FeedbackCallback;

import com.garnorio.logic.R;

/**
 * 用户反馈接口回调
 */
public final class FeedbackProvider implements FeedbackCallback {

    @Override
    public void openFeedback(String from) {
        // Without a top activity nothing opens and the call returns silently.
        Activity topActivity = VpnApplication.Companion.getInstance().getTopActivity();
        if (topActivity != null) {
            FeedBackActivity.Companion.start(topActivity, from, "feedback");
        }
    }

    @Override
    public void openFaq(String from) {
        Activity topActivity = VpnApplication.Companion.getInstance().getTopActivity();
        if (topActivity != null) {
            FeedBackActivity.Companion.start(topActivity, from, "faq");
        }
    }

    @Override
    public void openUrl(String url, String title) {
    }

    @Override
    public String getTitle() {
        // Appends the app name from the string resources to a fixed prefix.
        return "Send Feedback to " + VpnApplication.Companion.getInstance().getString(R.string.app_name);
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getExtraInfo() {
        return "xxx";
    }

    @Override
    public Drawable getIcon() {
        // Loads the icon through the application's resources.
        return VpnApplication.Companion.getInstance().getResources().getDrawable(R.drawable.bg_button_blue);
    }

    @Override
    public Drawable getButtonDrawable() {
        return null;
    }
}
