/*
 * Tracks whether the app is in the foreground and reacts to each switch. init installs a status
 * listener on the application and reads the connection policy from config. On each change the
 * listener first notifies the registered callbacks, then updates the shared static flags. Going to
 * the foreground also dismisses the connection notification; going to the background aborts a
 * pending connect, may show that notification according to the policy, and reports an analytics
 * event. The flags are volatile so readers on other threads see the latest value.
 */
package app.ad.loader;

import com.garnorio.logic.VpnApplication;
import com.garnorio.logic.main.model.ConnectModel;
import com.garnorio.logic.main.utils.RefreshAdCacheWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.device.ad.AppPref;
import app.device.ad.ConnectionNotifier;
import app.analytics.AnalyticsReporter;
import app.config.AppBaseConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppStatusManager {
    public static volatile boolean foreground = false;
    public static final Companion Companion = new Companion(null);
    public static final AppStatusManager instance = new AppStatusManager();
    public static volatile boolean autoConnectEnabled = true;
    /**
     * Set by the home screen once the VPN has connected.
     */
    public static volatile boolean vpnConnected = false;
    /**
     * Policy 0, 1, 2 or 3, set from config by init; until init runs it stays 1. Only
     * tryAutoConnect reads it.
     */
    public int connectionPolicy = 1;
    /**
     * Callbacks receive true on each switch to the foreground and false on each switch to the
     * background.
     */
    public List<Function1<? super Boolean, Unit>> listeners = new ArrayList();

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AppStatusManager getInstance() {
            return AppStatusManager.instance;
        }

        public final boolean isForeground() {
            return AppStatusManager.foreground;
        }

        public final boolean isAutoConnectEnabled() {
            return AppStatusManager.autoConnectEnabled;
        }

        public final void setForeground(boolean z) {
            AppStatusManager.foreground = z;
        }

        public final void onNetworkAllowed(boolean z) {
        }

        public final void onNetworkDenied(boolean z) {
        }

        public final void setAutoConnectEnabled(boolean z) {
            AppStatusManager.autoConnectEnabled = z;
        }
    }

    /**
     * The shared manager, its foreground status taken from the app's count of started activities:
     * the listener that init installs hears only the changes after it.
     */
    public static AppStatusManager create() {
        foreground = VpnApplication.Companion.getInstance().isForeGround();
        return instance;
    }

    public static void setVpnConnected(boolean connected) {
        vpnConnected = connected;
    }

    /**
     * Runs on every return to the foreground, clearing the notification that tryAutoConnect may
     * have shown while in the background.
     */
    public final void enterForeground() {
        ConnectionNotifier.Companion.dismiss(VpnApplication.Companion.getInstance());
    }

    /**
     * Shows the notification only when the policy matches the connect state: policy 3 always, 1
     * only while connected, 2 only while unconnected, and 0 never. For example, policy 2 with a
     * connected state shows nothing.
     */
    public final void tryAutoConnect() {
        if (this.connectionPolicy == 3) {
            ConnectionNotifier.Companion.show(VpnApplication.Companion.getInstance(), 1);
        } else if (this.connectionPolicy == 1 && ConnectModel.Companion.getInstance().getState().isConnected()) {
            ConnectionNotifier.Companion.show(VpnApplication.Companion.getInstance(), 1);
        } else if (this.connectionPolicy == 2 && ConnectModel.Companion.getInstance().getState().isUnconnected()) {
            ConnectionNotifier.Companion.show(VpnApplication.Companion.getInstance(), 1);
        }
    }

    public final void addListener(Function1<? super Boolean, Unit> cb) {
        Intrinsics.checkNotNullParameter(cb, "cb");
        this.listeners.add(cb);
    }

    /**
     * List.remove drops only the first matching entry, so a callback added twice stays registered
     * once.
     */
    public final void removeListener(Function1<? super Boolean, Unit> cb) {
        Intrinsics.checkNotNullParameter(cb, "cb");
        this.listeners.remove(cb);
    }

    public final void notifyListeners(boolean z) {
        // Iterates over a copy, so a callback may add or remove listeners during dispatch without
        // a ConcurrentModificationException on the live list.
        Iterator it = new ArrayList(this.listeners).iterator();
        while (it.hasNext()) {
            ((Function1<? super Boolean, Unit>) it.next()).invoke(Boolean.valueOf(z));
        }
    }

    // 初始化
    public final void init() {
        // Reset before the listener is installed, so the flag starts enabled even if an earlier
        // background switch cleared it.
        autoConnectEnabled = true;
        // 设置App前后台变化的监听
        VpnApplication.Companion.getInstance().setAppStatusListener(new VpnApplication.AppStatusListener() {
            @Override
            public void onForeground() {
                // Callbacks run before the flags change, so a callback that calls isForeground
                // here still sees the old value.
                AppStatusManager.this.notifyListeners(true);
                AppStatusManager.Companion.setAutoConnectEnabled(true);
                // Each foreground switch adds one to the stored count of app entries.
                AppPref.INSTANCE.setEnterAppTimes(AppPref.INSTANCE.getEnterAppTimes() + 1);
                AppStatusManager.this.enterForeground();
                AppStatusManager.Companion companion = AppStatusManager.Companion;
                companion.setForeground(true);
                companion.onNetworkAllowed(false);
                RefreshAdCacheWorker.Companion.onForeground();
            }

            @Override
            public void onBackground() {
                AppStatusManager.this.notifyListeners(false);
                AppStatusManager.Companion companion = AppStatusManager.Companion;
                companion.setForeground(false);
                companion.setAutoConnectEnabled(false);
                // Runs after setForeground(false), so it always passes false.
                companion.onNetworkAllowed(companion.isForeground());
                // The abort comes first, so the connect state that tryAutoConnect reads next for
                // policies 1 and 2 is the state left after it.
                ConnectModel.Companion.getInstance().abortConnectIfNeed();
                AppStatusManager.this.tryAutoConnect();
                RefreshAdCacheWorker.Companion.onBackground();
                AnalyticsReporter.INSTANCE.report("background_enter");
            }
        });
        // 读取连接策略配置
        String ckeckVpnIfPermissionAllowed = AppBaseConfig.INSTANCE.getCheckVpnIfPermissionAllowed();
        // A null value skips the switch and ends at policy 0.
        if (ckeckVpnIfPermissionAllowed != null) {
            // The hash picks one candidate and equals confirms it; a string that shares a hash but
            // differs falls through. Mapping: no to 2, yes to 1, both to 3, none to 0.
            switch (ckeckVpnIfPermissionAllowed.hashCode()) {
                case 3521:
                    if (!ckeckVpnIfPermissionAllowed.equals("no")) break;
                    this.connectionPolicy = 2;
                    return;
                case 119527:
                    if (!ckeckVpnIfPermissionAllowed.equals("yes")) break;
                    this.connectionPolicy = 1;
                    return;
                case 3029889:
                    if (!ckeckVpnIfPermissionAllowed.equals("both")) break;
                    this.connectionPolicy = 3;
                    return;
                case 3387192:
                    if (!ckeckVpnIfPermissionAllowed.equals("none")) break;
                    this.connectionPolicy = 0;
                    return;
            }
        }
        // Reached for a null, unrecognised or hash-matching but unequal value, which turns the
        // notification off.
        this.connectionPolicy = 0;
    }
}
