package app.core.util.ext.time

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * True when both times fall on the same calendar day in the default time zone. Example:
     * 23:59 and 00:01 the next day give false.
     */
    @JvmStatic
    @JvmOverloads
    fun isSameDay(time: Long, other: Long = System.currentTimeMillis()): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val year = calendar.get(Calendar.YEAR)
        val day = calendar.get(Calendar.DAY_OF_YEAR)
        calendar.timeInMillis = other
        return year == calendar.get(Calendar.YEAR) && day == calendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * True when the time falls on today.
     */
    @JvmStatic
    fun isToday(time: Long): Boolean = isSameDay(time)

    /**
     * The time as "yyyy-MM-dd HH:mm:ss" in the default time zone, for logs.
     */
    @JvmStatic
    fun formatTime(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
}
