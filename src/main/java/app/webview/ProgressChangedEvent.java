/*
 * Passes a WebView's page-load progress to one listener's onProgressChanged. The view and the
 * integer progress are captured when the event is built, and invoke returns Unit.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProgressChangedEvent extends Lambda implements Function1 {
    public final WebView val$view;
    /**
     * Forwarded as received. The hub sets its loading flag from this same number before building
     * the event; for example, 100 clears the flag.
     */
    public final int val$newProgress;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onProgressChanged(this.val$view, this.val$newProgress);
    }

    public ProgressChangedEvent(WebView webView, int newProgress) {
        super(1);
        this.val$view = webView;
        this.val$newProgress = newProgress;
    }
}
