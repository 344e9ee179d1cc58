/*
 * Sends "downloads" statistics events with the given action as "act", followed by each caller pair
 * in order. A failure while sending is passed to the exception logger instead of propagating.
 */
package app.analytics;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadReporter {
    public static final DownloadReporter INSTANCE = new DownloadReporter();

    public static final void report(String act, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(params, "params");
        EventBuilder reporter = StatisticsReporter.instance.getReporter("downloads");
        reporter.addParam("act", act);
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
