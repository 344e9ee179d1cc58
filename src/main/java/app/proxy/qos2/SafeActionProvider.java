/*
 * Shared stateless zero-argument function that returns a fixed log text, reused through its single
 * INSTANCE.
 */
package app.proxy.qos2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SafeActionProvider extends Lambda implements Function0 {
    public static final SafeActionProvider INSTANCE = new SafeActionProvider();

    public SafeActionProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "safe action";
    }
}
