/*
 * Runs a VPN connection tied to a turntable screen. enter and exit keep a nesting count. connect
 * starts a pure connect through ConnectModel when the controller is idle and VPN permission is
 * held, and disconnect stops it. During a connect an app-status listener disconnects on a false
 * callback, and the SDK action strings sent back update the idle and connected flags. The last
 * exit disconnects. All state lives on the shared INSTANCE.
 */
package app.vpn.turntable;

import android.content.Intent;
import android.net.VpnService;

import com.garnorio.logic.VpnApplication;
import com.garnorio.logic.main.model.ConnectModel;

import app.support.Loggable;
import app.ad.loader.AdManager;
import app.ad.loader.AdNativeManager;
import app.ad.loader.AppStatusManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TurntableVpnController implements Loggable {
    public static final Companion Companion = new Companion(null);
    public static final TurntableVpnController INSTANCE = new TurntableVpnController();
    /**
     * True while no connect is in progress. connect proceeds only when idle, and when idle,
     * disconnect only clears connected.
     */
    public boolean idle = true;
    public boolean connected;
    /**
     * Counts enter calls not yet matched by exit; exit disconnects when the count drops to 0.
     */
    public int turntableCount;
    /**
     * Kept so the STOP and FAIL handlers and disconnect can remove the same listener that connect
     * registered.
     */
    public Function1<? super Boolean, Unit> stateListener;

    public final boolean isConnected() {
        return this.connected;
    }

    @Override // app.support.Loggable
    public String getTAG() {
        return "PureVpn";
    }

    public final void enter() {
        this.turntableCount = this.turntableCount + 1;
    }

    // prepare() is tried a second time if the first call throws
    public final boolean hasVpnPermission() {
        Intent intent = null;
        boolean failed = false;
        try {
            // VpnService.prepare returns null when the app already holds VPN consent, and an
            // Intent for asking the user otherwise.
            Intent vpnIntent = VpnService.prepare(VpnApplication.Companion.getContext());
            intent = vpnIntent;
        } catch (Exception e) {
            try {
                Intent vpnIntent2 = VpnService.prepare(VpnApplication.Companion.getContext());
                intent = vpnIntent2;
            } catch (Exception e2) {
                failed = true;
            }
        }
        // True only if a prepare call succeeded and returned null; a returned Intent, or
        // exceptions from both calls, give false.
        return !failed && intent == null;
    }

    public final void connect() {
        logInfo("enter turntable , do connect");
        // Both the idle flag and ConnectModel's state must allow a connect; otherwise only the
        // "already connected" line is logged.
        if (idle && ConnectModel.Companion.getInstance().getState().canConnect()) {
            if (!hasVpnPermission()) {
                logInfo("no VpnPermission , skip");
                return;
            }
            Function1 listener = new Function1() {
                @Override
                public Object invoke(Object obj) {
                    onStateChange(((Boolean) obj).booleanValue());
                    return Unit.INSTANCE;
                }

                public void onStateChange(boolean fromBack) {
                    // Only a false value disconnects; true leaves the connection running.
                    if (!fromBack) {
                        TurntableVpnController.this.logInfo("back to home ,stop connect");
                        TurntableVpnController.this.disconnect();
                    }
                }
            };
            this.stateListener = listener;
            if (listener != null) {
                AppStatusManager.Companion.getInstance().addListener(listener);
            }
            // pureConnect reports progress back through this callback as action strings.
            ConnectModel.Companion.getInstance().pureConnect(new Function1() {
                @Override
                public Object invoke(Object obj) {
                    handleAction((String) obj);
                    return Unit.INSTANCE;
                }

                public final void handleAction(String it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Unknown actions are ignored. Only the success action sets connected, and
                    // only disconnect() clears it. Stop and fail remove the app-status listener
                    // and mark idle again.
                    switch (it) {
                        case "com.miderex.vpnsdk.ACTION_VPN_SUCCESS":
                            TurntableVpnController.this.logInfo("connect success");
                            TurntableVpnController.this.connected = true;
                            TurntableVpnController.this.idle = false;
                            return;
                        case "com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS":
                            AdManager adManager = AdManager.instance;
                            // Shows the "wheel_int" interstitial, preloads "wheel_rwd" and
                            // prepares "wheel_nat". connected is left as it is; only idle is
                            // cleared.
                            adManager.showInterstitialAd("wheel_int");
                            adManager.preloadAd("wheel_rwd");
                            AdNativeManager.prepareNative("wheel_nat", null);
                            TurntableVpnController.this.idle = false;
                            return;
                        case "com.miderex.vpnsdk.ACTION_VPN_STOP":
                            TurntableVpnController.this.logInfo("stop connect");
                            AppStatusManager.Companion.getInstance().removeListener(TurntableVpnController.this.stateListener);
                            TurntableVpnController.this.idle = true;
                            return;
                        case "com.miderex.vpnsdk.ACTION_VPN_FAIL":
                            TurntableVpnController.this.logInfo("connect fail");
                            AppStatusManager.Companion.getInstance().removeListener(TurntableVpnController.this.stateListener);
                            TurntableVpnController.this.idle = true;
                            return;
                        case "com.miderex.vpnsdk.ACTION_VPN_CONNECTING":
                            TurntableVpnController.this.logInfo("connecting...");
                            TurntableVpnController.this.idle = false;
                            return;
                        default:
                            return;
                    }
                }
            });
            return;
        }
        logInfo("already connected , skip");
    }

    public final void exit() {
        // Example: two enters then one exit leave 1 and keep the connection; the second exit
        // reaches 0 and disconnects.
        int i = this.turntableCount - 1;
        this.turntableCount = i;
        if (i == 0) {
            logInfo("exit turntable ,stop connect");
            disconnect();
        }
    }

    public final void disconnect() {
        Function1<? super Boolean, Unit> listener = this.stateListener;
        // connected is cleared even when idle, before the early return below.
        this.connected = false;
        if (this.idle) {
            return;
        }
        if (listener != null) {
            AppStatusManager.Companion.getInstance().removeListener(listener);
        }
        ConnectModel.Companion.getInstance().pureStopConnect();
        // idle is set only after stopping, so a second disconnect returns early and does not stop
        // the connection twice.
        this.idle = true;
    }

    @Override // app.support.Loggable
    public void log(String text, Throwable exception, boolean error) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.log(this, text, exception, error);
    }

    @Override // app.support.Loggable
    public void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Loggable.DefaultImpls.logException(this, exception);
    }

    public void logInfo(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Loggable.DefaultImpls.logInfo(this, text);
    }

    /**
     * getInstance returns the same INSTANCE the static field holds, and the
     * DefaultConstructorMarker constructor just delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {}

        public final TurntableVpnController getInstance() {
            return TurntableVpnController.INSTANCE;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
