/*
 * The String-URL counterpart of ShouldOverrideRequestAction. It asks one listener whether to take
 * over loading the captured URL and returns its boolean through invoke.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShouldOverrideUrlAction extends Lambda implements Function1 {
    public final WebView view;
    public final String url;

    public ShouldOverrideUrlAction(WebView view, String url) {
        super(1);
        this.view = view;
        this.url = url;
    }

    public final boolean dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public Object invoke(Object obj) {
        return this.dispatch((WebViewClientCallbacks) obj);
    }
}
