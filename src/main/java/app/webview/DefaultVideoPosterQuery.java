/*
 * Asks one listener for its default video poster bitmap. It captures no state, so one shared
 * INSTANCE is kept, and unlike the event classes it is generically typed so invoke returns a
 * Bitmap directly.
 */
package app.webview;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DefaultVideoPosterQuery extends Lambda<Bitmap> implements Function1<ChromeClientCallbacks, Bitmap> {
    public static final DefaultVideoPosterQuery INSTANCE = new DefaultVideoPosterQuery();

    @Override
    public final Bitmap invoke(ChromeClientCallbacks chromeClientCallbacks) {
        Intrinsics.checkNotNullParameter(chromeClientCallbacks, "it");
        return chromeClientCallbacks.getDefaultVideoPoster();
    }

    public DefaultVideoPosterQuery() {
        super(1);
    }
}
