/*
 * Tells one listener that an earlier PermissionRequest was withdrawn, passing the request object
 * so the listener can compare it with the one it received in onPermissionRequest. invoke returns
 * Unit.
 */
package app.webview;

import android.webkit.PermissionRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionRequestCanceledEvent extends Lambda implements Function1 {
    public final PermissionRequest val$request;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onPermissionRequestCanceled(this.val$request);
    }

    public PermissionRequestCanceledEvent(PermissionRequest permissionRequest) {
        super(1);
        this.val$request = permissionRequest;
    }
}
