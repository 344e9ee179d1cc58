/*
 * Sends "analytics" events. Each event carries the action as "act", whether the app is in the
 * foreground, and the VPN SDK version code, followed by the caller's pairs. The three-argument
 * overload appends a "from" pair and delegates to the varargs form. Send failures go to the
 * exception logger.
 */
package app.analytics;

import com.garnorio.logic.VpnApplication;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import com.miderex.sdk.exposed.VpnManager;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsReporter {
    public static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    /** The same event with the source the caller names (e.g. "sdk" for the connection flow). */
    public static final void report(String act, String from, Pair<String, String>... params) {
        // The copy is one slot longer so "from" lands last, after the caller's pairs; two pairs
        // give a three-element array with "from" at index 2. The caller's array is left as it was.
        Pair<String, String>[] all = java.util.Arrays.copyOf(params, params.length + 1);
        all[params.length] = new Pair<>("from", from);
        report(act, all);
    }

    public static final void report(String act, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(params, "params");
        EventBuilder reporter = StatisticsReporter.instance.getReporter("analytics");
        reporter.addParam("act", act);
        // Read when the event is built, so it reflects the foreground state at the moment of
        // reporting.
        reporter.addParam("isForeground", String.valueOf(VpnApplication.Companion.getInstance().isForeGround()));
        reporter.addParam("vpn_sdk_version", String.valueOf(VpnManager.INSTANCE.getVersionCode()));
        for (Pair<String, String> pair : params) {
            reporter.addParam(pair.getFirst(), pair.getSecond());
        }
        try {
            reporter.send();
        } catch (Exception e) {
            ExceptionLogger.instance.log(e);
        }
    }
}
