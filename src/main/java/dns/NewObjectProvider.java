/*
 * Shared stateless zero-argument function that returns a fixed log text through its single reused
 * INSTANCE.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NewObjectProvider extends Lambda implements Function0 {
    public static final NewObjectProvider INSTANCE = new NewObjectProvider();

    public NewObjectProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return "create a new object";
    }
}
