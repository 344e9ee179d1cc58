/*
 * Sends one "speed_test" statistics event per call. The event is fetched from the shared
 * StatisticsReporter and gets the fixed act and act_on_page keys. Every caller pair is then added
 * in order, and the event is sent.
 */
package app.analytics;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class SpeedTestLogger {
    public final void report(String act, String actOnPage, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(actOnPage, "actOnPage");
        Intrinsics.checkNotNullParameter(params, "params");
        
        EventBuilder eventBuilder = StatisticsReporter.instance.getReporter("speed_test");
        eventBuilder.addParam("act", act);
        eventBuilder.addParam("act_on_page", actOnPage);
        
        for (Pair<String, String> param : params) {
            eventBuilder.addParam(param.getFirst(), param.getSecond());
        }
        
        // Only send is guarded, and its exception goes to ExceptionLogger instead of the caller; a
        // failure while fetching the reporter or adding params still propagates.
        try {
            eventBuilder.send();
        } catch (Exception ex) {
            ExceptionLogger.instance.log(ex);
        }
    }

    public static final SpeedTestLogger instance = new SpeedTestLogger();
}
