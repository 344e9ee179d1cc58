package app.connection;

import com.miderex.sdk.connection.model.AllServers2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log text; toString on the AllServers2 value runs only when invoked.
 */
public final class AllServersLog extends Lambda implements Function0 {
    public final AllServers2 servers;

    public AllServersLog(AllServers2 servers) {
        super(0);
        this.servers = servers;
    }

    @Override
    public Object invoke() {
        return "infinite loop? allServers2=" + this.servers;
    }
}
