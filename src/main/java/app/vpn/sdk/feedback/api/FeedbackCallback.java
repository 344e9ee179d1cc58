package app.vpn.sdk.feedback.api;

import android.graphics.drawable.Drawable;

/**
 * What the feedback module asks of the app: opening its pages, and the texts and images it shows.
 */
public interface FeedbackCallback {
    void openFeedback(String from);

    void openFaq(String from);

    void openUrl(String url, String title);

    String getTitle();

    String getDescription();

    String getExtraInfo();

    Drawable getIcon();

    /** The submit button's background, or null for the default. */
    Drawable getButtonDrawable();
}
