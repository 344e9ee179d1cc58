/*
 * Holds one process-wide sorted set of remote hosts and checks an address or name against it. It
 * derives its mode from the same BaseVpnService flags as the local list. A check succeeds only
 * when the caller's mode matches that current mode and the input equals a listed host or ends with
 * it after a dot.
 */
package dns;

import com.miderex.core.BaseVpnService;

import java.util.concurrent.ConcurrentSkipListSet;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RemoteHostList {
    public final ConcurrentSkipListSet<String> hosts = new ConcurrentSkipListSet<>();

    public static RemoteHostList instance;

    public static final Companion companion = new Companion();


    /**
     * The bypass flag wins: 1 if it is set, else 2 if the pass flag is set, else 0.
     */
    public final int getMode() {
        BaseVpnService.Companion companion = BaseVpnService.Companion;
        return BaseVpnService.useBypassHost ? 1 : BaseVpnService.usePassHost ? 2 : 0;
    }

    public final boolean matchesHost(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        // A mode mismatch returns false before the set is searched.
        if (getMode() != mode)
            return false;
        boolean matched = false;
        for (String host : hosts) {
            // The suffix is built with a leading dot, so "cdn.host.net" matches a listed
            // "host.net" but "myhost.net" does not. The comparison is case-sensitive, and the loop
            // stops at the first hit.
            if (Intrinsics.areEqual(host, ip) ||
                    StringsKt.endsWith(ip, Intrinsics.stringPlus(".", host), false)) {
                matched = true;
                break;
            }
        }
        // Debug message is built but never emitted
        new RemoteHostMatchLog(mode, this, matched, ip);
        return matched;
    }

    public static final class Companion {
        /**
         * Double-checked creation: only the first caller to find the field null under the class
         * lock builds the list, and later calls skip the lock.
         */
        public final RemoteHostList getInstance() {
            if (RemoteHostList.instance == null) {
                synchronized (RemoteHostList.class) {
                    if (RemoteHostList.instance == null) {
                        RemoteHostList.instance = new RemoteHostList();
                    }
                }
            }
            RemoteHostList instance = RemoteHostList.instance;
            Intrinsics.checkNotNull(instance);
            return instance;
        }
    }

    static {
        String simpleName = RemoteHostList.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "RemoteHostList::class.java.simpleName");
    }
}
