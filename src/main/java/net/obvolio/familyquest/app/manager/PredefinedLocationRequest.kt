/*
 * Defines four location-update profiles for the fused location provider, each a set of priority,
 * interval, fastest interval, maximum batching delay in milliseconds and minimum distance in
 * meters. The companion's mode picks a profile from the device's state, and locationRequest turns
 * the chosen profile into a LocationRequest for the caller to use.
 */
package net.obvolio.familyquest.app.manager

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.util.Preferences

/**
 * Enum class for various
 * [LocationRequest] instances.
 */
enum class PredefinedLocationRequest(
    val priority: Int,
    val intervalTime: Long,
    val fastestIntervalTime: Long,
    val maximumWaitTime: Long,
    val minimumDisplacement: Float
) {

    DRIVING(
        priority = Priority.PRIORITY_HIGH_ACCURACY,
        intervalTime = 4_000L,
        fastestIntervalTime = 2_000L,
        maximumWaitTime = 16_000L,
        minimumDisplacement = 80F
    ),
    WALKING(
        priority = Priority.PRIORITY_HIGH_ACCURACY,
        intervalTime = 10_000L,
        fastestIntervalTime = 5_000L,
        maximumWaitTime = 30_000L,
        minimumDisplacement = 20F
    ),
    IDLING(
        priority = Priority.PRIORITY_HIGH_ACCURACY,
        intervalTime = 40_000L,
        fastestIntervalTime = 20_000L,
        maximumWaitTime = 60_000L,
        minimumDisplacement = 50F
    ),
    SAVING_BATTERY(
        priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY,
        intervalTime = 60_000L,
        fastestIntervalTime = 30_000L,
        maximumWaitTime = 60_000L,
        minimumDisplacement = 100F
    );

    /**
     * Builds a new LocationRequest on every read; for example, WALKING asks for updates about
     * every 10 s, no faster than every 5 s, batched for up to 30 s, and only after 20 m of
     * movement.
     */
    val locationRequest: LocationRequest
        get() {
            return LocationRequest.Builder(intervalTime)
                .setPriority(priority)
                .setMinUpdateIntervalMillis(fastestIntervalTime)
                .setMaxUpdateDelayMillis(maximumWaitTime)
                .setMinUpdateDistanceMeters(minimumDisplacement)
                .build()
        }

    companion object {

        /**
         * Get the mode of operation of the fused location provider, based on the device's state.
         * @return The proper mode of operation on a given device.
         */
        val mode get() = when {
            // A low battery that is not charging overrides movement; otherwise the last stored
            // movement activity decides, and a missing record or any other activity falls back to
            // IDLING.
            BatteryStateManager.isBatteryNotChargingAndLow() -> SAVING_BATTERY
            else -> when (Preferences.lastEnteredUserMovementActivity?.second) {
                MovementActivity.IN_VEHICLE_ENTERED -> DRIVING
                MovementActivity.ON_FOOT_ENTERED -> WALKING
                MovementActivity.IDLE_ENTERED -> IDLING
                else -> IDLING
            }
        }
    }
}
