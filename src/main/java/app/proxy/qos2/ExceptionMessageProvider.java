/*
 * Zero-argument function that returns the held exception's message when invoked, so the text is
 * built only on demand.
 */
package app.proxy.qos2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExceptionMessageProvider extends Lambda implements Function0 {
    public final Exception error;

    public ExceptionMessageProvider(Exception error) {
        super(0);
        this.error = error;
    }

    @Override
    public final Object invoke() {
        // Can yield null, since getMessage returns null for an exception made without a message.
        return this.error.getMessage();
    }
}
