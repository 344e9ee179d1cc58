/*
 * Stateless log message for a failed protect attempt, shared through the single INSTANCE field
 * instead of being built again.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProtectErrorMessage extends Lambda implements Function0 {
    public static final ProtectErrorMessage INSTANCE = new ProtectErrorMessage();

    public ProtectErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "protected using protectFromVPN error";
    }
}
