/*
 * Forwards a touch-icon URL for a WebView's page to one listener's onReceivedTouchIconUrl, along
 * with the precomposed flag. The hub null-checks only the view, so the url can arrive as null.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceivedTouchIconEvent extends Lambda implements Function1 {
    public final WebView val$view;
    public final String val$url;
    /**
     * Passed through untouched; this class neither reads it nor branches on it.
     */
    public final boolean val$precomposed;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onReceivedTouchIconUrl(this.val$view, this.val$url, this.val$precomposed);
    }

    public ReceivedTouchIconEvent(WebView view, String url, boolean precomposed) {
        super(1);
        this.val$view = view;
        this.val$url = url;
        this.val$precomposed = precomposed;
    }
}
