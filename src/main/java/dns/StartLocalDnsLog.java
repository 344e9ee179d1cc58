/*
 * Supplies the fixed log text "start local dns server" as a no-argument function through one
 * shared instance.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StartLocalDnsLog extends Lambda implements Function0 {
    public static final StartLocalDnsLog INSTANCE = new StartLocalDnsLog();

    public StartLocalDnsLog() {
        super(0);
    }

    @Override

    public Object invoke() {
        return "start local dns server";
    }
}
