/*
 * Sends "vpn_test_point" statistics events: an "event" key plus the caller's pairs in order, with
 * send failures logged instead of thrown. The log overloads only null-check their arguments and
 * emit nothing. The one-argument form and log$default fill in the "TestLog" tag before delegating
 * to log(tag, msg).
 */
package app.analytics;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class VpnTestLogger {
    public final void report(String event, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(params, "params");
        
        EventBuilder eventBuilder = StatisticsReporter.instance.getReporter("vpn_test_point");
        eventBuilder.addParam("event", event);
        
        for (Pair<String, String> param : params) {
            eventBuilder.addParam(param.getFirst(), param.getSecond());
        }
        
        try {
            eventBuilder.send();
        } catch (Exception ex) {
            ExceptionLogger.instance.log(ex);
        }
    }

    // The tag left out, as log$default does
    public final void log(String msg) {
        log("TestLog", msg);
    }

    public final void log(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
    
    // Default-argument bridge: bit 0 of flags means the tag was omitted
    public static void log$default(VpnTestLogger loggerInstance, String tag, String msg, int flags, Object marker) {
        if ((flags & 1) != 0) {
            tag = "TestLog";
        }
        loggerInstance.log(tag, msg);
    }

    public static final VpnTestLogger instance = new VpnTestLogger();
    /**
     * INSTANCE refers to the same object as instance, so both names reach one shared logger.
     */
    public static final VpnTestLogger INSTANCE = instance;
}
