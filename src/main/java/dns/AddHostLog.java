/*
 * Deferred log text saying that a host and its IPv4 address were added to a host list. Which list
 * word appears depends on BaseVpnService.useBypassHost at the moment of invoke.
 */
package dns;

import com.miderex.core.BaseVpnService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Record;

public final class AddHostLog extends Lambda implements Function0 {
    public final Record address;
    public final String host;

    public AddHostLog(String host, Record address) {
        super(0);
        this.host = host;
        this.address = address;
    }

    @Override
    public final Object invoke() {
        StringBuilder append = new StringBuilder().append("add host to not ");
        // The record must be an ARecord, otherwise this cast throws ClassCastException when the
        // message is built.
        return append.append(BaseVpnService.useBypassHost ? "bypass" : "pass").append(" list ").append(this.host).append(" ips = ").append((Object) ((ARecord) this.address).getAddress().getHostAddress()).toString();
    }
}
