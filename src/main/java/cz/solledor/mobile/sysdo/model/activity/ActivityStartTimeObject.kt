/*
 * Holds an activity's start as epoch seconds and its length as seconds, and splits each into hours
 * and minutes for display.
 */
package cz.solledor.mobile.sysdo.model.activity

import java.util.Calendar

class ActivityStartTimeObject {
    var startTime: Int = 0
    var timeLength: Int = 0

    fun getStartTimeHour(): Int {
        val calendar = Calendar.getInstance()
        // Seconds are widened to Long before multiplying by 1000 so the milliseconds can't
        // overflow Int; the hour is read in the default time zone.
        calendar.timeInMillis = startTime.toLong() * 1000
        return calendar[Calendar.HOUR_OF_DAY]
    }

    fun getStartTimeMinutes(): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime.toLong() * 1000
        return calendar[Calendar.MINUTE]
    }

    fun getTimeLengthHour(): Int {
        // Example: timeLength 5400 gives 1 hour here and 5400 % 3600 / 60 = 30 minutes in
        // getTimeLengthMinutes.
        return timeLength / 3600
    }

    fun getTimeLengthMinutes(): Int {
        return timeLength % 3600 / 60
    }

    override fun toString(): String {
        return "startTime: $startTime (H: ${getStartTimeHour()}, M: ${getStartTimeMinutes()}), timeLength: $timeLength (H: ${getTimeLengthHour()}, M: ${getTimeLengthMinutes()})"
    }
}
