/*
 * Sends Kochava tracker events for app milestones. reportInstallDay compares the app's first
 * install time with now in whole calendar days and reports a day-0, day-1 or day-3 entry event.
 * For days 1 and 3 it also reports a once-per-day variant, gated by timestamps stored in AppPref.
 * reportEvent maps each known event name to an integer Kochava event type and drops names it does
 * not know.
 */
package app.analytics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.kochava.base.Tracker;
import com.garnorio.logic.VpnApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.device.ad.AppPref;
import app.core.util.ext.time.DateUtils;
import kotlin.jvm.internal.Intrinsics;

public final class KochavaReporter {
    public static final KochavaReporter INSTANCE = new KochavaReporter();

    // Whole calendar days between the two times, 0 on parse failure
    public static final int daysBetween(long startDate, long endDate) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Formatting to a local date and parsing it back gives that day's midnight, so 23:50
            // on one day and 00:10 the next count as 1 day apart even though only 20 minutes
            // separate them.
            Date startDay = dateFormat.parse(dateFormat.format(Long.valueOf(startDate)));
            Intrinsics.checkNotNullExpressionValue(startDay, "dateFormat.parse(dateFormat.format(startDate))");
            long beginTime = startDay.getTime();
            Date endDay = dateFormat.parse(dateFormat.format(Long.valueOf(endDate)));
            Intrinsics.checkNotNullExpressionValue(endDay, "dateFormat.parse(dateFormat.format(endDate))");
            // Integer division by the milliseconds in a day (24 × 60 × 60 × 1000) truncates, and
            // the absolute value makes the order of the two arguments irrelevant.
            return (int) (Math.abs(endDay.getTime() - beginTime) / 86400000);
        } catch (Exception ignore) {
            return 0;
        }
    }

    public static final void reportInstallDay() {
        try {
            PackageInfo packageInfo;
            PackageManager packageManager = VpnApplication.Companion.getInstance().getPackageManager();
            // A null package manager or package info gives installTime 0, the epoch, so days is
            // far above 3 and no event matches.
            long installTime = packageManager != null && (packageInfo = packageManager.getPackageInfo("com.free.fast.proxy.lion.vpn", 0)) != null ? packageInfo.firstInstallTime : 0;
            int days = daysBetween(installTime, System.currentTimeMillis());
            // Only days 0, 1 and 3 report anything; day 2 and every day above 3 send nothing.
            if (days == 0) {
                reportEvent("home_first_day_enter");
            } else if (days == 1) {
                reportEvent("home_second_day_enter");
                AppPref appPref = AppPref.INSTANCE;
                // The stored time is written before the event is sent, so another call on the same
                // calendar day sees isToday as true and skips the "once" event.
                if (!DateUtils.isToday(appPref.getKochavaSecondEnterTime())) {
                    appPref.setKochavaSecondEnterTime(System.currentTimeMillis());
                    reportEvent("home_second_day_enter_once");
                }
            } else if (days == 3) {
                reportEvent("home_fourth_day_enter");
                AppPref appPref = AppPref.INSTANCE;
                if (!DateUtils.isToday(appPref.getKochavaFourthEnterTime())) {
                    appPref.setKochavaFourthEnterTime(System.currentTimeMillis());
                    reportEvent("home_fourth_day_enter_once");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The NameNotFoundException thrown when the package is not found is rethrown unchanged
            // and leaves reportInstallDay unchecked.
            throw sneakyThrow(e);
        }
    }

    public static final void reportEvent(String eventStr) {
        Intrinsics.checkNotNullParameter(eventStr, "eventStr");
        String appGuid = "YOUR_KOCHAVA_APP_GUID";
        if (appGuid.length() == 0) {
            Log.e("KochavaReport", "kochava is not config");
            return;
        }
        Integer eventType;
        // For example, "vpn_connect_success" maps to 12; any name not listed leaves eventType
        // null, and nothing is sent.
        switch (eventStr) {
            case "user_click_connect":
                eventType = 18;
                break;
            case "home_first_day_enter":
                eventType = 4;
                break;
            case "showed_connected_ad":
                eventType = 5;
                break;
            case "home_second_day_enter_once":
                eventType = 3;
                break;
            case "vpn_connect_success":
                eventType = 12;
                break;
            case "home_second_day_enter":
                eventType = 1;
                break;
            case "clicked_int_ad":
                eventType = 17;
                break;
            case "clicked_nat_ad":
                eventType = 14;
                break;
            case "home_fourth_day_enter_once":
                eventType = 10;
                break;
            case "home_fourth_day_enter":
                eventType = 6;
                break;
            default:
                eventType = null;
                break;
        }
        if (eventType != null) {
            int type = eventType.intValue();
            // Types 17 and 1, which come from "clicked_int_ad" and "home_second_day_enter", are
            // sent with the action "kochava_action"; all other types are sent without one.
            if (type != 17 && type != 1) {
                Tracker.sendEvent(new Tracker.Event(type));
            } else {
                Tracker.sendEvent(new Tracker.Event(type).setAction("kochava_action"));
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", although the
        // method never returns.
        throw (T) thrown;
    }
}
