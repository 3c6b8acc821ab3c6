/*
 * Formats numeric date and time parts as zero-padded day/month/year and hour:minute strings.
 */
package com.bribero.pakistan.ffa.util

object DateUtil {

    @JvmStatic
    fun formatDate(day: Int, month: Int, year: Int): String {
        val dayStr = String.format("%02d", day)
        // month is zero-based
        val monthStr = String.format("%02d", month + 1)
        // Year is not padded: day 5, month 8, year 7 gives 05/09/7.
        return "$dayStr/$monthStr/$year"
    }

    @JvmStatic
    fun formatTime(hour: Int, minute: Int): String {
        val hourStr = String.format("%02d", hour)
        val minuteStr = String.format("%02d", minute)
        return "$hourStr:$minuteStr"
    }
}
