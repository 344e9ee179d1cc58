// Stand-in for the in-house ad mediation SDK: its config-status reports.
package sdk.core.feature.ad.mediator.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's config-status reports; they are logged and kept in order so they can be read back (nothing is sent).
 */
public final class AdReporter {
    private static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    private AdReporter() {
    }

    public static void reportConfig(String status, String version, int code) {
        String report = "config status=" + status + " version=" + version + " code=" + code;
        reports.add(report);
        AdLog.d("ad-reporter", report);
    }

    public static List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
