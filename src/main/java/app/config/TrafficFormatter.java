/*
 * Turns byte counts, byte rates and millisecond durations into short display strings, using
 * 1024-based units and Android's elapsed-time formatter. Stateless; use INSTANCE.
 */
package app.config;

import android.text.format.DateUtils;

public final class TrafficFormatter {
    public static final TrafficFormatter INSTANCE = new TrafficFormatter();

    /** Formats bytes as b → Kb → Mb → Gb (1024-based, one decimal for Gb only). */
    public final String formatBytes(long flow) {
        long value = flow;
        String unit = "b";

        // Integer division truncates at each step. For example, 5,000,000 becomes 4882 Kb, then 4
        // Mb, shown as "4Mb".
        if (value >= 1024) {
            value /= 1024;
            unit = "Kb";
        }

        if (value >= 1024) {
            value /= 1024;
            unit = "Mb";
        }

        long showValue = value;

        if (value < 1024) {
            return showValue + unit;
        }

        // Reached at 1024 Mb or more. For example, 3,221,225,472 bytes gives 3072 Mb and "3.0Gb".
        // String.format uses the default locale, so the decimal separator may be a comma.
        float gbFloat = (float) value / 1024;

        String param = String.format("%.1f", gbFloat);

        String suffix = param + "Gb";
        return suffix;
    }

    /** Formats speed in bytes/s with the same units, appending "/s". */
    public final String formatSpeed(long speed) {
        long value = speed;
        String unit = "b/s";

        if (value >= 1024) {
            value /= 1024;
            unit = "Kb/s";
        }

        if (value >= 1024) {
            value /= 1024;
            unit = "Mb/s";
        }

        long gb = value;

        if (gb < 1024) {
            return gb + unit;
        }

        // Unlike formatBytes, this division is integral, so 1536 Mb/s prints "1Gb/s".
        gb /= 1024;
        String result = gb + "Gb/s";
        return result;
    }

    /** Formats elapsed time, prefixing "00:" when below one hour. */
    public final String formatDuration(long timeMillis) {
        String formatted = "00:00";
        try {
            long seconds = timeMillis / 1000;
            // For example, 65,000 ms gives "01:05" here and "00:01:05" after the prefix; from one
            // hour on, the formatter already includes hours. If the call throws, "00:00" is kept.
            formatted = DateUtils.formatElapsedTime(seconds);
        } catch (Throwable th) {
        }

        if (timeMillis < 3600000L) {
            formatted = "00:" + formatted;
        }

        return formatted;
    }
}
