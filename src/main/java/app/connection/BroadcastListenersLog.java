package app.connection;

import com.miderex.sdk.VpnRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the broadcast log line lazily, so the action and the listener names are formatted only
 * when invoke runs.
 */
public final class BroadcastListenersLog extends Lambda implements Function0 {
    public final String action;
    public final VpnRepository repository;

    public BroadcastListenersLog(String action, VpnRepository repository) {
        super(0);
        this.action = action;
        this.repository = repository;
    }

    @Override
    public Object invoke() {
        // When statusListeners is null, the line ends with "to listeners->null".
        return "broadcastListener action=" + lkcm.lkcK.lkcv_2.lkdw(this.action, ".", null, 2, null) + " to listeners->" + (this.repository.statusListeners == null ? null : lkcm.lkcJ.lkcp_2.lkco(lkcm.lkcJ.lkcn_2.lkcg(this.repository.statusListeners.iterator()), " ", null, null, 0, null, SimpleClassNameMapper.INSTANCE, 30, null));
    }
}
