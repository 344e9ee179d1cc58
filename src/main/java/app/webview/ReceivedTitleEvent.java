/*
 * Delivers a page title to one listener's onReceivedTitle, together with the WebView that reported
 * it. The hub builds one event per title callback after null-checking both values, and invoke
 * returns Unit.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReceivedTitleEvent extends Lambda implements Function1 {
    public final WebView val$view;
    public final String val$title;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onReceivedTitle(this.val$view, this.val$title);
    }

    public ReceivedTitleEvent(WebView view, String title) {
        super(1);
        this.val$view = view;
        this.val$title = title;
    }
}
