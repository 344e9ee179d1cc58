/*
 * Process-wide set of IP strings, reached through Companion.getInstance, whose add and remove
 * calls take effect only when the caller's mode equals the mode derived from the BaseVpnService
 * flags. The backing ConcurrentSkipListSet handles concurrent updates without an external lock and
 * collapses duplicates.
 */
package dns;

import com.miderex.core.BaseVpnService;

import java.util.concurrent.ConcurrentSkipListSet;

import kotlin.jvm.internal.Intrinsics;

public final class BypassPassList {
    public static BypassPassList instance;
    public static final BypassPassListCompanion Companion = new BypassPassListCompanion();
    public final ConcurrentSkipListSet<String> entries = new ConcurrentSkipListSet<>();

    static {
        BypassPassList.class.getSimpleName();
    }

    // 1 = bypass host list in use, 2 = pass host list in use, 0 = neither
    public final int currentMode() {
        // When both flags are set, the bypass flag is checked first and the mode is 1.
        return BaseVpnService.useBypassHost ? 1 : BaseVpnService.usePassHost ? 2 : 0;
    }

    public final void addIp(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        // With useBypassHost true the mode is 1, so addIp(ip, 2) is ignored while addIp(ip, 1)
        // stores the address.
        if (currentMode() == mode) {
            this.entries.add(ip);
        }
    }

    public final void removeIp(String ip, int mode) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        // A mismatched mode leaves the set untouched, and removing an absent address is a no-op.
        if (currentMode() == mode) {
            this.entries.remove(ip);
        }
    }

    public static final class BypassPassListCompanion {
        public final BypassPassList getInstance() {
            // The outer test avoids locking once the instance exists; the inner test stops two
            // threads that both saw null from each creating an instance.
            if (BypassPassList.instance == null) {
                synchronized (BypassPassList.class) {
                    if (BypassPassList.instance == null) {
                        BypassPassList.instance = new BypassPassList();
                    }
                }
            }
            BypassPassList current = BypassPassList.instance;
            Intrinsics.checkNotNull(current);
            return current;
        }
    }
}
