/*
 * Forwards a page-start event to one listener, consisting of the view, the URL and an optional
 * bitmap. It is a notification only: invoke always returns Unit.INSTANCE.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PageStartedAction extends Lambda implements Function1 {
    public final WebView view;
    public final String url;
    /**
     * No null check applies to bitmap anywhere on its way from ListenerWebViewClient to the
     * listener.
     */
    public final Bitmap bitmap;

    public PageStartedAction(WebView view, String url, Bitmap bitmap) {
        super(1);
        this.view = view;
        this.url = url;
        this.bitmap = bitmap;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onPageStarted(view, url, bitmap);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
