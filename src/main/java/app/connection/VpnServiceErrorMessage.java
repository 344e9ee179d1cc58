/*
 * Stateless log message for a failure while preparing the VPN service, shared through the static
 * field named route.
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VpnServiceErrorMessage extends Lambda implements Function0 {
    public static final VpnServiceErrorMessage route = new VpnServiceErrorMessage();

    public VpnServiceErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "error preparing vpn service!";
    }
}
