package app.connection;

import com.miderex.sdk.connection.model.AllServers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log text; toString on the AllServers value runs only when invoked.
 */
public final class AllServersLog extends Lambda implements Function0 {
    public final AllServers servers;

    public AllServersLog(AllServers servers) {
        super(0);
        this.servers = servers;
    }

    @Override
    public Object invoke() {
        return "infinite loop? allServers2=" + this.servers;
    }
}
