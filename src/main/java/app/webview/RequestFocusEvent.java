/*
 * Tells one listener that the given WebView asked to be brought to the front, by calling its
 * onRequestFocus with the captured view. invoke returns Unit so the event fits Function1.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RequestFocusEvent extends Lambda implements Function1 {
    public final WebView val$view;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onRequestFocus(this.val$view);
    }

    public RequestFocusEvent(WebView view) {
        super(1);
        this.val$view = view;
    }
}
