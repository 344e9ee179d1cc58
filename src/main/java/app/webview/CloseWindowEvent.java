/*
 * Wraps a close-window notification as a one-argument function: it captures the closing WebView,
 * and invoke casts its argument to ChromeClientCallbacks and hands the view to that listener's
 * onCloseWindow, returning Unit.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CloseWindowEvent extends Lambda implements Function1 {
    public final WebView val$window;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onCloseWindow(this.val$window);
    }

    public CloseWindowEvent(WebView webView) {
        // The arity of one matches Function1, whose single argument is the listener.
        super(1);
        this.val$window = webView;
    }
}
