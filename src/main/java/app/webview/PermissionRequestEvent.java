/*
 * Delivers a page's PermissionRequest to one listener's onPermissionRequest. Since dispatch
 * returns nothing, the request object's own grant and deny methods are the only way for the
 * listener to answer.
 */
package app.webview;

import android.webkit.PermissionRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionRequestEvent extends Lambda implements Function1 {
    public final PermissionRequest val$request;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onPermissionRequest(this.val$request);
    }

    public PermissionRequestEvent(PermissionRequest permissionRequest) {
        super(1);
        this.val$request = permissionRequest;
    }
}
