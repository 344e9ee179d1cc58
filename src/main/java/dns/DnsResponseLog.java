package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import lkct.lkch.lkcg.lkes;

/**
 * Message supplier. The address must be an lkcl_2, otherwise the cast throws when the message is
 * built.
 */
public final class DnsResponseLog extends Lambda implements Function0 {
    public final lkes address;
    public final String host;
    public final String recordHost;

    public DnsResponseLog(String host, String recordHost, lkes address) {
        super(0);
        this.host = host;
        this.recordHost = recordHost;
        this.address = address;
    }

    @Override
    public final Object invoke() {
        return "Get a DNS Host=" + this.host + " record Host=" + this.recordHost + " response-> ip:" + ((lkct.lkch.lkcg.lkcl_2) this.address).lkcZ().getHostAddress();
    }
}
