/*
 * Estimates the current UTC time from a saved anchor instead of trusting the device clock. The
 * anchor holds elapsed realtime, system wall-clock time and UTC time. After a reboot,
 * calculateAndSaveTimeDataAfterBoot moves the saved UTC forward by how far the wall clock has
 * moved, and pairs it with the new elapsed realtime. The getDate overloads add the elapsed
 * realtime since the anchor to the anchor's UTC. They return null if there is no anchor, if the
 * restart flag is set, or if elapsed realtime is now below the anchor's.
 */
package net.obvolio.familyquest.app.manager

import android.os.SystemClock

import java.util.Date

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object TimelineManager {

    fun calculateAndSaveTimeDataAfterBoot() {
        val lastRegisteredTimeData = Preferences.lastRegisteredTimeData ?: return
        if (Preferences.isUserChangedTimeWithoutGettingAppConfig) return
        val unixTime = System.currentTimeMillis()
        // If the saved unixTime is 1,000,000 and now is 1,060,000, the span is 60,000 ms and the
        // UTC value moves forward by the same 60,000.
        val unixTimeSpan = unixTime - lastRegisteredTimeData.unixTime
        val utcTime = lastRegisteredTimeData.utcTime + unixTimeSpan
        val systemClock = SystemClock.elapsedRealtime()
        val timeData = TimeData(systemClock, unixTime, utcTime)
        Logger.debug("TimeData re-caluclated after boot\nThe previous values was: $lastRegisteredTimeData\nThe new values is: $timeData")
        Preferences.timeData = timeData
        // Clearing this flag lets getDate return dates again from the new anchor.
        Preferences.isSystemClockRestartedWithoutGettingNewTimeData = false
    }

    fun getDate(elapsedRealTimeNanos: Long): Date? {
        val lastRegisteredTimeData = Preferences.lastRegisteredTimeData ?: return null
        return getDate(elapsedRealTimeNanos, lastRegisteredTimeData)
    }

    private fun getDate(elapsedRealTimeNanos: Long, timeData: TimeData): Date? {
        if (Preferences.isSystemClockRestartedWithoutGettingNewTimeData) return null
        // This checks the live elapsed realtime, not the argument, against the saved anchor.
        if (isElapsedRealtimeNanosDecreased()) return null
        // Converts nanoseconds to the milliseconds that the anchor's systemClock uses.
        val newElapsedRealTime = elapsedRealTimeNanos / 1000000
        // 432000000 ms is five days
        if (newElapsedRealTime > timeData.systemClock + 432000000) {
            CrashlyticsManager.logException(Exception("The new elapsed real time bigger than last saved  elapsed real time by five days"))
        }
        // With an anchor systemClock of 5,000 and a new value of 8,000, the result is the anchor's
        // utcTime plus 3,000 ms.
        val utcTime = newElapsedRealTime - timeData.systemClock + timeData.utcTime
        return Date(utcTime)
    }

    fun getDate(timeData: TimeData? = Preferences.lastRegisteredTimeData): Date? {
        if (timeData == null) return null
        val currentTime = SystemClock.elapsedRealtimeNanos()
        return getDate(currentTime, timeData)
    }

    fun isElapsedRealtimeNanosDecreased(): Boolean {
        val lastRegisteredTimeData = Preferences.lastRegisteredTimeData ?: return false
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Elapsed realtime restarts at boot, so a value below the anchor means the anchor predates
        // the current boot.
        return elapsedRealtime < lastRegisteredTimeData.systemClock
    }

}
