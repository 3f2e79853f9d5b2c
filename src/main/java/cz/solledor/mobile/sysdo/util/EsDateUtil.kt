/*
 * Converts timestamps between local time and GMT using a time zone's offset, and snaps a timestamp
 * to the first or last millisecond of its day in the default zone. The Int overloads work in
 * seconds and delegate to the millisecond versions.
 */
package cz.solledor.mobile.sysdo.util

import java.util.Calendar
import java.util.TimeZone

object EsDateUtil {

    const val SEC_IN_MIN = 60
    const val SEC_IN_HOUR = SEC_IN_MIN * 60

    @JvmStatic
    fun toGmtTime(timestamp: Long, timezone: TimeZone): Long {
        // The offset is looked up at the given instant, so daylight saving is applied; example:
        // with a +1 h offset, 3600000 becomes 0.
        return timestamp - timezone.getOffset(timestamp)
    }

    @JvmStatic
    fun toGmtTime(timestamp: Int, timezone: TimeZone): Int {
        // Seconds are widened to Long before multiplying so large values don't overflow Int; the
        // result is truncated back to seconds.
        return (toGmtTime(timestamp * 1000L, timezone) / 1000).toInt()
    }

    @JvmStatic
    fun gmtToTime(timestamp: Long, timezone: TimeZone): Long {
        return timestamp + timezone.getOffset(timestamp)
    }

    @JvmStatic
    fun gmtToTime(timestamp: Int, timezone: TimeZone): Int {
        return (gmtToTime(timestamp * 1000L, timezone) / 1000).toInt()
    }

    /**
     * Uses the default time zone; the result is the day's first millisecond.
     */
    @JvmStatic
    fun getStartDay(timestamp: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        cal[Calendar.MILLISECOND] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.HOUR_OF_DAY] = 0
        return cal.timeInMillis
    }

    /**
     * The end of the day is 23:59:59.999.
     */
    @JvmStatic
    fun getEndDay(timestamp: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        cal[Calendar.MILLISECOND] = 999
        cal[Calendar.SECOND] = 59
        cal[Calendar.MINUTE] = 59
        cal[Calendar.HOUR_OF_DAY] = 23
        return cal.timeInMillis
    }
}
