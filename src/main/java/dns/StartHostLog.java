/*
 * Defers a log line naming whether host bypass is active, the host name, and the textual address
 * from its record.
 */
package dns;

import com.miderex.core.BaseVpnService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Record;

public final class StartHostLog extends Lambda implements Function0 {
    public final String host;
    public final Record address;

    public StartHostLog(String host, Record address) {
        super(0);
        this.host = host;
        this.address = address;
    }

    @Override

    public Object invoke() {
        StringBuilder sb = new StringBuilder();
        sb.append("start ");
        BaseVpnService.Companion companion = BaseVpnService.Companion;
        // "pass" is printed whenever the bypass flag is false, even when the pass flag is also
        // false.
        sb.append(BaseVpnService.useBypassHost ? "bypass" : "pass");
        sb.append(" host=");
        sb.append(this.host);
        sb.append(" address=");
        // The cast to ARecord is checked only when the message is built.
        sb.append((Object) ((ARecord) this.address).getAddress().getHostAddress());
        return sb.toString();
    }
}
