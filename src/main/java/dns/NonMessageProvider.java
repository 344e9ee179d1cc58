/*
 * Shared stateless zero-argument function that returns a fixed log text, reused through INSTANCE
 * rather than allocated per call.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NonMessageProvider extends Lambda implements Function0 {
    public static final NonMessageProvider INSTANCE = new NonMessageProvider();

    public NonMessageProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "can not use as a message";
    }
}
