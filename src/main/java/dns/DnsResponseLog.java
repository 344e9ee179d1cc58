package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Record;

/**
 * Message supplier. The address must be an ARecord, otherwise the cast throws when the message is
 * built.
 */
public final class DnsResponseLog extends Lambda implements Function0 {
    public final Record address;
    public final String host;
    public final String recordHost;

    public DnsResponseLog(String host, String recordHost, Record address) {
        super(0);
        this.host = host;
        this.recordHost = recordHost;
        this.address = address;
    }

    @Override
    public final Object invoke() {
        return "Get a DNS Host=" + this.host + " record Host=" + this.recordHost + " response-> ip:" + ((ARecord) this.address).getAddress().getHostAddress();
    }
}
