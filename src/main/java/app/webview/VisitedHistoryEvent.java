/*
 * Passes WebView's visited-history request to one listener's onGetVisitedHistory, handing over the
 * ValueCallback through which the listener can supply an array of visited URLs. invoke returns
 * Unit.
 */
package app.webview;

import android.webkit.ValueCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VisitedHistoryEvent extends Lambda implements Function1 {
    /**
     * Raw type here; the hub supplies a ValueCallback of String arrays.
     */
    public final ValueCallback val$callback;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onGetVisitedHistory(this.val$callback);
    }

    public VisitedHistoryEvent(ValueCallback valueCallback) {
        super(1);
        this.val$callback = valueCallback;
    }
}
