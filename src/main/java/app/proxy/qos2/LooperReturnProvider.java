/*
 * Shared stateless zero-argument function that returns one fixed log text; the single INSTANCE is
 * reused instead of a new object per call.
 */
package app.proxy.qos2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LooperReturnProvider extends Lambda implements Function0 {
    public static final LooperReturnProvider INSTANCE = new LooperReturnProvider();

    public LooperReturnProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return " dnsguard looper return";
    }
}
