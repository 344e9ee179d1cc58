/*
 * Notifies one listener that the captured view is loading the resource at the captured URL. invoke
 * returns Unit.INSTANCE, and ListenerWebViewClient sends this only after super.onLoadResource has
 * run.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResourceLoadAction extends Lambda implements Function1 {
    public final WebView view;
    public final String url;

    public ResourceLoadAction(WebView view, String url) {
        super(1);
        this.view = view;
        this.url = url;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.onLoadResource(view, url);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
