/*
 * Tells one listener to hide its geolocation permission prompt. It carries no data, so a single
 * shared INSTANCE is reused for every dispatch, and invoke returns Unit.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GeolocationPromptHideEvent extends Lambda implements Function1 {
    public static final GeolocationPromptHideEvent INSTANCE = new GeolocationPromptHideEvent();

    @Override
    public Object invoke(Object obj) {
        dispatch((ChromeClientCallbacks) obj);
        return Unit.INSTANCE;
    }

    public final void dispatch(ChromeClientCallbacks chromeClientCallbacks) {
        // The name "it" appears only in the exception message thrown when a null listener is
        // passed.
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        chromeClientCallbacks.onGeolocationPermissionsHidePrompt();
    }

    public GeolocationPromptHideEvent() {
        super(1);
    }
}
