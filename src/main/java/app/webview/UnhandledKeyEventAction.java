/*
 * Asks one listener whether it consumes a key event that WebView did not handle. A true answer
 * stops ListenerWebViewClient from passing the event on to super.
 */
package app.webview;

import android.view.KeyEvent;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UnhandledKeyEventAction extends Lambda implements Function1 {
    public final WebView view;
    public final KeyEvent event;

    public UnhandledKeyEventAction(WebView view, KeyEvent event) {
        super(1);
        this.view = view;
        this.event = event;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.onUnhandledKeyEvent(view, event);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
