/*
 * Reports changes in location sharing, meaning the system location setting and
 * foreground-plus-background location permission, to the user's circles. The caller passes the
 * states it recorded before the change, and per-circle publishing runs through
 * CircleManager.executeOnAllCircles. Each unlocked circle gets a LOCATION_SHARING_UPDATED stream
 * event holding those previous states, freshly read current states and the user's name. Time-state
 * breadcrumbs go to the crash log before sending, and a circle gets no event when the timeline
 * date or current user is absent.
 */
package net.obvolio.familyquest.app.manager

import android.os.SystemClock
import java.util.Date
import kotlinx.coroutines.coroutineScope
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object LocationSharingStateManager {

    /**
     * True only when both foreground and background location permission are granted.
     */
    fun isLocationPermissionEnabled(): Boolean =
        LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()

    suspend fun isLocationSystemConfigEnabled() =
        LocationProviderStatusManager.isLocationProviderEnabled()

    /**
     * Previous states must be captured before the change happens. Example: previous system state
     * true, then the user turns location off, so the payload carries
     * systemLocationSharingPreviousState=true and systemLocationSharingEnabled=false.
     */
    suspend fun publishLocationSharingChangesToAllCircles(
        systemLocationSharingPreviousState: Boolean,
        locationPermissionPreviousState: Boolean
    ) {
        // Any exception escaping the circle loop is logged and swallowed, so callers never see a
        // failure.
        try {
            CircleManager.executeOnAllCircles { circle: Circle ->
                publishLocationSharingChanges(
                    circle = circle,
                    systemLocationSharingPreviousState = systemLocationSharingPreviousState,
                    locationPermissionPreviousState = locationPermissionPreviousState
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishLocationSharingChanges(
        circle: Circle,
        systemLocationSharingPreviousState: Boolean,
        locationPermissionPreviousState: Boolean
    ) {

        // Locked circles are skipped with no event. coroutineScope lets return@coroutineScope end
        // only this circle's work.
        if (!circle.isLocked()) coroutineScope {

            // This date becomes the event time; without it nothing is sent.
            val date: Date? = TimelineManager.getDate()
            if (date == null) return@coroutineScope

            // Crash report breadcrumbs about the current time state
            CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
            CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
            CrashlyticsManager.log("Current Date when sending location sharing update event is: $date")
            // lastRegisteredTimeData may be null, in which case each field is logged as null.
            with(Preferences.lastRegisteredTimeData) {
                CrashlyticsManager.log(
                    "TimeData is:" +
                            "1- System clock = ${this?.systemClock} \n " +
                            "2- UTC time= ${this?.utcTime} \n " +
                            "3- Unix time = ${this?.unixTime}"
                )
            }
            CrashlyticsManager.log("SystemClock: ${SystemClock.elapsedRealtime()}")

            // Read after the breadcrumbs, so they are logged even when no user is signed in.
            val user: User? = currentUser
            if (user == null) return@coroutineScope

            // Current states are re-read for every circle, so circles can see different values if
            // the setting changes mid-loop.
            val systemLocationSharingState = LocationProviderStatusManager.isLocationProviderEnabled()
            val locationPermissionState = LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
            val message = StreamEvent.createMessageData(
                eventType = MQTTEventType.LOCATION_SHARING_UPDATED, payload = mutableMapOf(
                    "systemLocationSharingPreviousState" to systemLocationSharingPreviousState,
                    "locationPermissionPreviousState" to locationPermissionPreviousState,
                    "systemLocationSharingEnabled" to systemLocationSharingState,
                    "locationPermissionEnabled" to locationPermissionState,
                    "userName" to user.fullName
                )
            )
            // The event targets the current user within this circle, timestamped with the timeline
            // date in milliseconds; the two positional nulls fill the parameters that follow time.
            DataStreamSender.send(
                actionName = MQTTEventType.LOCATION_SHARING_UPDATED.namespace.localBroadcastActionName(),
                targetUserId = user.id,
                circleId = circle.id,
                eventType = MQTTEventType.LOCATION_SHARING_UPDATED,
                time = date.time,
                null,
                null,
                message = message
            )
        }
    }
}
