/*
 * Follows one interstitial ad display through shared static state and reports each stage as an
 * "ad_scene_cvs" event whose "act" names the stage. reportIntShowSuccess records the placement,
 * the mediation and the show time. reportClientShowSuccess starts the duration clock only if it
 * comes soon after that. reportAdShowDuration and reportAdDestroy each report once and reset their
 * part of the state, so repeated calls send nothing. Times come from elapsedRealtime, so
 * wall-clock changes do not affect them.
 */
package app.analytics;

import android.os.SystemClock;

import app.core.StatisticsReporter;
import app.main.core.util.ExceptionLogger;
import app.vpn.sdk.stats.api.EventBuilder;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdReporter {
    /**
     * Placement of the last successful interstitial show; "" means nothing is pending, which
     * reportAdDestroy checks before reporting.
     */
    public static String currentFrom = "";
    public static String currentUnitId = "";
    /**
     * Set when the client-side show is confirmed; 0 means no duration is being measured.
     */
    public static long showStartTime;
    public static long lastIntShowTime;
    public static final AdReporter INSTANCE = new AdReporter();

    public static final void reportIntShowStart(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        // Sends whatever currentUnitId the previous show success left, since this call does not
        // update it.
        reportAd("int_show_start", TuplesKt.to("from", placementId), TuplesKt.to("unit_id", currentUnitId));
    }

    public static final void reportIntShowSuccess(String placementId, String mediation) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        currentFrom = placementId;
        // A null mediation is stored as "" so the unit_id parameter is never null.
        currentUnitId = mediation == null ? "" : mediation;
        lastIntShowTime = SystemClock.elapsedRealtime();
        reportAd("int_show_suc", TuplesKt.to("from", currentFrom), TuplesKt.to("unit_id", currentUnitId));
    }

    // Counts only when it follows an interstitial show within two seconds
    public static final void reportClientShowSuccess() {
        if (SystemClock.elapsedRealtime() - lastIntShowTime < 2000) {
            showStartTime = SystemClock.elapsedRealtime();
            // Zeroing the show time makes the next call fail the two-second test until another
            // show success, so each show reports this stage at most once.
            lastIntShowTime = 0;
            reportAd("client_show_suc", TuplesKt.to("from", currentFrom), TuplesKt.to("unit_id", currentUnitId));
        }
    }

    public static final void reportAdShowDuration(boolean result) {
        if (showStartTime > 0) {
            long now = SystemClock.elapsedRealtime();
            // Example: started at 5000 ms, now 12500 ms, so duration is sent as "7500".
            long duration = now - showStartTime;
            showStartTime = 0;
            reportAd("ad_show_duration", TuplesKt.to("from", currentFrom), TuplesKt.to("duration", String.valueOf(duration)), TuplesKt.to("unit_id", currentUnitId), TuplesKt.to("is_close", String.valueOf(result)));
        }
    }

    public static final void reportAdDestroy() {
        String str = currentFrom;
        if (str.length() > 0) {
            reportAd("client_ad_destroy", TuplesKt.to("from", str), TuplesKt.to("unit_id", currentUnitId));
            currentFrom = "";
        }
    }

    /**
     * "act" goes in first and the caller's pairs follow in order.
     */
    public static final void reportAd(String act, Pair<String, String>... params) {
        EventBuilder reporter = StatisticsReporter.instance.getReporter("ad_scene_cvs");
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
