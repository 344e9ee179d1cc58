/*
 * Asks one listener whether it wants to handle a key event before WebView does.
 * ListenerWebViewClient returns the combined answer directly, with no super call, so a false
 * result leaves the key with WebView.
 */
package app.webview;

import android.view.KeyEvent;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShouldOverrideKeyEventAction extends Lambda implements Function1 {
    public final WebView view;
    public final KeyEvent event;

    public ShouldOverrideKeyEventAction(WebView view, KeyEvent event) {
        super(1);
        this.view = view;
        this.event = event;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
