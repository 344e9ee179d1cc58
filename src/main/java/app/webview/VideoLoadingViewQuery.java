/*
 * Asks one listener for the View to show while a video is loading. It is stateless, so one shared
 * INSTANCE serves every query, and its generic typing makes invoke return a View directly.
 */
package app.webview;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VideoLoadingViewQuery extends Lambda<View> implements Function1<ChromeClientCallbacks, View> {
    public static final VideoLoadingViewQuery INSTANCE = new VideoLoadingViewQuery();

    @Override
    public final View invoke(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        return chromeClientCallbacks.getVideoLoadingProgressView();
    }

    public VideoLoadingViewQuery() {
        super(1);
    }
}
