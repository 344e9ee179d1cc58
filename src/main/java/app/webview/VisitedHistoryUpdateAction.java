/*
 * Notifies one listener that the view's visited history was updated for a URL. isReload is true
 * when the entry comes from reloading the current page.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class VisitedHistoryUpdateAction extends Lambda implements Function1 {
    public final WebView view;
    public final String url;
    public final boolean isReload;

    public VisitedHistoryUpdateAction(WebView view, String url, boolean isReload) {
        super(1);
        this.view = view;
        this.url = url;
        this.isReload = isReload;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The listener returns nothing; invoke supplies Unit.INSTANCE so the object fits Function1
        // for safeForEach.
        it.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
