/*
 * Sends one statistics event per call, named by the action, with each caller-supplied key/value
 * pair added as a parameter in the order given. A failure while sending goes to the exception
 * logger instead of reaching the caller.
 */
package app.analytics;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ActionReporter {
    public static final ActionReporter INSTANCE = new ActionReporter();

    // The action itself is used as the event name
    public static final void report(String act, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(params, "params");
        EventBuilder reporter = StatisticsReporter.instance.getReporter(act);
        for (Pair<String, String> pair : params) {
            // Every pair is added before send(), so all of them travel in the same event.
            reporter.addParam(pair.getFirst(), pair.getSecond());
        }
        try {
            reporter.send();
        } catch (Exception e) {
            ExceptionLogger.instance.log(e);
        }
    }
}
