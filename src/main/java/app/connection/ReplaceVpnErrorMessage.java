/*
 * Stateless log message with the same text as ReplaceOtherVpnErrorMessage, exposed through its own
 * INSTANCE singleton.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReplaceVpnErrorMessage extends Lambda implements Function0 {
    public static final ReplaceVpnErrorMessage INSTANCE = new ReplaceVpnErrorMessage();

    public ReplaceVpnErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "replace other vpn error";
    }
}
