/*
 * Notifies one listener that a page has finished loading, passing the captured view and URL. The
 * Unit result from invoke satisfies Function1 and carries no information back to
 * ListenerWebViewClient.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PageFinishedAction extends Lambda implements Function1 {
    public final WebView view;
    public final String url;

    public PageFinishedAction(WebView view, String url) {
        super(1);
        this.view = view;
        this.url = url;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onPageFinished(view, url);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
