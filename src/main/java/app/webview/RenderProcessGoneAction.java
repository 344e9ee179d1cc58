/*
 * Asks one listener whether it has handled the loss of the WebView's render process. The listener
 * gets the view and the unchecked detail.
 */
package app.webview;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RenderProcessGoneAction extends Lambda implements Function1 {
    public final WebView view;
    public final RenderProcessGoneDetail detail;

    public RenderProcessGoneAction(WebView view, RenderProcessGoneDetail detail) {
        super(1);
        this.view = view;
        this.detail = detail;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Whatever the listener returns becomes part of the value ListenerWebViewClient hands
        // straight back to WebView for this event.
        return it.onRenderProcessGone(view, detail);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
