/*
 * Works like ShowCustomViewEvent but for the overload that also carries a requested screen
 * orientation: it captures the view, the orientation and the callback, calls the three-argument
 * onShowCustomView on one listener, and returns Unit.
 */
package app.webview;

import android.view.View;
import android.webkit.WebChromeClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowCustomViewWithOrientationEvent extends Lambda implements Function1 {
    public final View val$view;
    /**
     * Kept as the raw integer WebView supplied; no mapping or validation happens here.
     */
    public final int val$requestedOrientation;
    public final WebChromeClient.CustomViewCallback val$callback;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        // The orientation sits between view and callback to match the three-argument overload;
        // dropping it would route the call to the two-argument one.
        chromeClientCallbacks.onShowCustomView(this.val$view, this.val$requestedOrientation, this.val$callback);
    }

    public ShowCustomViewWithOrientationEvent(View view, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        super(1);
        this.val$view = view;
        this.val$requestedOrientation = requestedOrientation;
        this.val$callback = customViewCallback;
    }
}
