/*
 * Supplies the fixed log text "real start local dns server" as a no-argument function through one
 * shared instance.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RealStartLocalDnsLog extends Lambda implements Function0 {
    public static final RealStartLocalDnsLog INSTANCE = new RealStartLocalDnsLog();

    public RealStartLocalDnsLog() {
        super(0);
    }

    @Override

    public Object invoke() {
        return "real start local dns server";
    }
}
