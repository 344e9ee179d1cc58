/*
 * Defers building a log line that pairs a DNS host with a dnsjava Message, so the text costs
 * nothing unless the function is invoked.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.xbill.DNS.Message;

public final class DnsHostLog extends Lambda implements Function0 {
    public final String $dnsHost;
    public final Message $message;

    public DnsHostLog(final String $dnsHost, final Message $message) {
        super(0);
        this.$dnsHost = $dnsHost;
        this.$message = $message;
    }

    @Override

    public Object invoke() {
        // Concatenation calls the Message's toString, which renders the whole message when the
        // text is built.
        return "Get a DNS Host=" + $dnsHost + " after Message=" + $message;
    }
}
