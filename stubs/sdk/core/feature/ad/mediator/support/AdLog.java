// Stand-in for the in-house ad mediation SDK: its log (to logcat).
package sdk.core.feature.ad.mediator.support;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
