/*
 * Stateless log message for an error while replacing another VPN, shared through the single
 * INSTANCE field.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReplaceOtherVpnErrorMessage extends Lambda implements Function0 {
    public static final ReplaceOtherVpnErrorMessage INSTANCE = new ReplaceOtherVpnErrorMessage();

    public ReplaceOtherVpnErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "replace other vpn error";
    }
}
