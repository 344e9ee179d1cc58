/*
 * Reports page views as "page_view" events keyed by "page", and in-page actions as "page_action"
 * events carrying "act" and "act_on_page". Each event is followed by any caller pairs in order.
 * Exceptions from sending go to the exception logger, so callers never see them.
 */
package app.analytics;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PageReporter {
    public static final PageReporter INSTANCE = new PageReporter();

    public static final void reportPageView(String page, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(params, "params");
        EventBuilder reporter = StatisticsReporter.instance.getReporter("page_view");
        reporter.addParam("page", page);
        for (Pair<String, String> pair : params) {
            reporter.addParam(pair.getFirst(), pair.getSecond());
        }
        try {
            reporter.send();
        } catch (Exception e) {
            ExceptionLogger.instance.log(e);
        }
    }

    public static final void reportPageAction(String act, String actOnPage, Pair<String, String>... params) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(actOnPage, "act_on_page");
        Intrinsics.checkNotNullParameter(params, "params");
        EventBuilder reporter = StatisticsReporter.instance.getReporter("page_action");
        reporter.addParam("act", act);
        // Both fixed fields are added before the caller's pairs.
        reporter.addParam("act_on_page", actOnPage);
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
