/*
 * Captures the requesting origin and the permission callback and forwards both to one listener's
 * onGeolocationPermissionsShowPrompt. Because the same callback object goes to every listener the
 * event is applied to, any of them can grant or deny through it.
 */
package app.webview;

import android.webkit.GeolocationPermissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GeolocationPromptShowEvent extends Lambda implements Function1 {
    public final String val$origin;
    /**
     * Kept by reference; this class never invokes it itself.
     */
    public final GeolocationPermissions.Callback val$callback;

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onGeolocationPermissionsShowPrompt(this.val$origin, this.val$callback);
    }

    public GeolocationPromptShowEvent(String origin, GeolocationPermissions.Callback callback) {
        super(1);
        this.val$origin = origin;
        this.val$callback = callback;
    }
}
