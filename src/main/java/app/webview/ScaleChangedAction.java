/*
 * Notifies one listener that the view's zoom changed, passing the old and new scale. For example,
 * zooming from 1.0 to 1.5 arrives here as oldScale 1.0 and newScale 1.5.
 */
package app.webview;

import android.webkit.WebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ScaleChangedAction extends Lambda implements Function1 {
    public final WebView view;
    public final float oldScale;
    public final float newScale;

    public ScaleChangedAction(WebView view, float oldScale, float newScale) {
        super(1);
        this.view = view;
        this.oldScale = oldScale;
        this.newScale = newScale;
    }

    public final void dispatch(WebViewClientCallbacks it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The floats are forwarded unchanged, and invoke returns Unit.INSTANCE because this is a
        // notification.
        it.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public Object invoke(Object obj) {
        this.dispatch((WebViewClientCallbacks) obj);
        return Unit.INSTANCE;
    }
}
