/*
 * Lazy log message showing the running-state integer as given; for example, 2 gives "syncVpnStatus
 * runningState=2".
 */
package app.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SyncVpnStatusLog extends Lambda implements Function0 {
    public final int runningState;

    public SyncVpnStatusLog(int runningState) {
        super(0);
        this.runningState = runningState;
    }

    @Override
    public Object invoke() {
        return "syncVpnStatus runningState=" + this.runningState;
    }
}
