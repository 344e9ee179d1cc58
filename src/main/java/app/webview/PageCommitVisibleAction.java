/*
 * Forwards a page-commit-visible event, with its view and URL, to one listener. invoke returns
 * Unit.INSTANCE because listeners give no answer for this event, and ListenerWebViewClient sends
 * it through safeForEach after super has run.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PageCommitVisibleAction extends Lambda implements Function1 {
    public final WebView view;
    public final String url;

    public PageCommitVisibleAction(WebView view, String url) {
        super(1);
        this.view = view;
        this.url = url;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onPageCommitVisible(view, url);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
