/*
 * Defers the debug text for one remote-host check: the requested mode, the current mode, every
 * listed host, the result and the address.
 */
package dns;

import common.log.host.format.RemoteHostFormatter;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemoteHostMatchLog extends Lambda implements Function0 {
    public final boolean $matched;
    public final String $ip;
    public final int $mode;
    public final RemoteHostList this$0;

    public RemoteHostMatchLog(final int $mode, final RemoteHostList remoteHostList, final boolean matched, final String $ip) {
        super(0);
        this.$mode = $mode;
        this.this$0 = remoteHostList;
        this.$matched = matched;
        this.$ip = $ip;
    }

    @Override

    public Object invoke() {
        // The current mode and the list are read when the text is built rather than when the check
        // ran. A limit of -1 means no host is dropped, and RemoteHostFormatter renders each host
        // between single-space separators.
        return "mode=" + $mode + " getMode()=" + this.this$0.getMode() + " list=" + CollectionsKt.joinToString(this.this$0.hosts, " ", "", "", -1, "...", RemoteHostFormatter.INSTANCE) + " ip " + ($matched ? "match" : "not match") + ' ' + $ip;
    }
}
