package app.analytics;

import app.core.StatisticsReporter;
import app.device.ad.BrowserHomeBiz;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import sdk.stats.event.EventBuilder;

public final class VpnTestLogger {
    public final void report(String event, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(params, "params");
        
        // Events go to the "vpn_test_point" reporter, with the name under "event" and then each
        // pair as key and value, in order.
        EventBuilder eventBuilder = StatisticsReporter.instance.getReporter("vpn_test_point");
        eventBuilder.put("event", event);
        
        for (Pair<String, String> param : params) {
            eventBuilder.put(param.getFirst(), param.getSecond());
        }
        
        // A failing send is reported rather than rethrown, so callers never see an error from
        // logging.
        try {
            eventBuilder.send();
        } catch (Exception ex) {
            BrowserHomeBiz.instance.reportException(ex);
        }
    }

    public final void log(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
    
    // Default-argument bridge: bit 0 of flags means the tag was omitted
    public static void log$default(VpnTestLogger loggerInstance, String tag, String msg, int flags, Object marker) {
        // With flags 1 the tag becomes "TestLog". msg always passes through, and marker is never
        // read.
        if ((flags & 1) != 0) {
            tag = "TestLog";
        }
        loggerInstance.log(tag, msg);
    }

    public static final VpnTestLogger instance = new VpnTestLogger();
}
