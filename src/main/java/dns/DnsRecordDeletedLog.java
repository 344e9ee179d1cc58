/*
 * Deferred log text stating that a record host was deleted for a queried DNS host; both strings
 * are concatenated only on invoke.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsRecordDeletedLog extends Lambda implements Function0 {
    public final String host;
    public final String recordHost;

    public DnsRecordDeletedLog(String host, String recordHost) {
        super(0);
        this.host = host;
        this.recordHost = recordHost;
    }

    @Override
    public final Object invoke() {
        return "Get a DNS Host=" + this.host + " record Host=" + this.recordHost + " deleted";
    }
}
