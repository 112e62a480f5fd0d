/*
 * Sends the device's location upstream once. It loads the current user and circle if needed,
 * requires a date from TimelineManager and enabled location permissions and service, and starts
 * the MQTT foreground service. It then takes a location snapshot, or the last known location as a
 * fallback, and hands the event to LocationManager.onLocationUpdated. Any exception is logged, not
 * rethrown.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

internal suspend fun upstreamLastLocation() {
    try {
        // Initialization runs only when either value is missing, and a false result ends the call
        // with nothing sent.
        if (currentUser == null || currentCircle == null) {
            val result = UserManager.initializeCurrentUserAndCircle()
            if (!result) return
        }
        // A null date stops here, before the permission check or the service start.
        val date = TimelineManager.getDate() ?: return
        if (!LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable()) return
        MQTTForegroundService.start()
        // If no snapshot comes back for this date with 30, the code falls back to the last known
        // location.
        var location = LocationManager.getLocationSnapshot(date, 30)
        Logger.debug("Result of getLocationSnapshot inside upstreamLastLocation = $location")
        if (location == null) {
            location = LocationManager.getLastLocation()
        }
        location?.toLocationEvent()?.let {
            // Only when no movement activity has been recorded yet
            if (Preferences.lastEnteredUserMovementActivity == null) {
                // The outer try does not cover this launched coroutine, so its errors are caught
                // inside it.
                app.launch {
                    try {
                        UserMovementManager.dispatchUserMovementChange(
                            date = it.date,
                            movementActivity = MovementActivity.IDLE_ENTERED,
                            movementProvider = UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT
                        )
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            }
            LocationManager.onLocationUpdated(it, null)
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
