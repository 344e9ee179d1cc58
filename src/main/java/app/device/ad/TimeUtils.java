package app.device.ad;

import java.util.Calendar;

/**
 * Day comparisons of the ad action counters.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * True when time falls on the calendar day of cutoff or an earlier one, in the default time
     * zone. Example: with cutoff yesterday 10:00, yesterday 23:00 counts and today 01:00 does not.
     */
    public static boolean isBefore(long time, long cutoff) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(cutoff);
        int cutoffYear = calendar.get(Calendar.YEAR);
        return year < cutoffYear || (year == cutoffYear && day <= calendar.get(Calendar.DAY_OF_YEAR));
    }
}
