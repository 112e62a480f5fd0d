/*
 * Holds a system-clock reading together with unix and UTC time values, written by toString as
 * three comma-separated longs and read back by fromString.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.util.Logger

/**
 * Class for storing system clock time and API time in a string with this format:
 * "<system-clock>,<api-time-unix>,<api-time-utc>"
 */
data class TimeData(
    val systemClock: Long,
    val unixTime: Long,
    val utcTime: Long
) {
    override fun toString(): String {
        return "$systemClock,$unixTime,$utcTime"
    }

    companion object {
        fun fromString(text: String): TimeData? {
            return try {
                // For example, "5,10,20" parses to TimeData(5, 10, 20). Fewer than three parts or
                // a non-numeric part throws, which is logged and returns null; any extra parts are
                // ignored.
                val split = text.split(",")

                val systemClock = split[0].toLong()
                val unixTime = split[1].toLong()
                val utcTime = split[2].toLong()

                TimeData(systemClock, unixTime, utcTime)
            } catch (e: Exception) {
                Logger.error(e)
                null
            }
        }
    }
}
