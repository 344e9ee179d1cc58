/*
 * Deferred log text that shows a DNS host and the message before it is handled; the message is
 * rendered through its toString only when invoke runs.
 */
package dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.xbill.DNS.Message;

public final class DnsPreMessageLog extends Lambda implements Function0 {
    public final String host;
    public final Message message;

    public DnsPreMessageLog(String host, Message message) {
        super(0);
        this.host = host;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        return "Get a DNS Host=" + this.host + " before Message=" + this.message;
    }
}
