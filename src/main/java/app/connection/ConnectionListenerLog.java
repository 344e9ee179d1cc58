package app.connection;

import com.miderex.sdk.VpnRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy log text; statusListener is read when invoke runs, not when this object is built.
 */
public final class ConnectionListenerLog extends Lambda implements Function0 {
    public final VpnRepository repository;

    public ConnectionListenerLog(VpnRepository repository) {
        super(0);
        this.repository = repository;
    }

    @Override
    public Object invoke() {
        return "hasConnectionListener=" + this.repository.getStatusListener();
    }
}
