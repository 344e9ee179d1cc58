/*
 * Hands a full-screen custom View and its CustomViewCallback to one listener's two-argument
 * onShowCustomView. The listener that displays the view uses the callback to report when it has
 * been dismissed, and invoke returns Unit.
 */
package app.webview;

import android.view.View;
import android.webkit.WebChromeClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowCustomViewEvent extends Lambda implements Function1 {
    public final View val$view;
    public final WebChromeClient.CustomViewCallback val$callback;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onShowCustomView(this.val$view, this.val$callback);
    }

    /**
     * Unlike ShowCustomViewWithOrientationEvent, this carries no orientation and targets the
     * two-argument overload.
     */
    public ShowCustomViewEvent(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        super(1);
        this.val$view = view;
        this.val$callback = customViewCallback;
    }
}
