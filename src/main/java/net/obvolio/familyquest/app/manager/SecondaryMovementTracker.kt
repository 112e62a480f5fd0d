/*
 * Infers driving from location speed, for when the regular movement state has not reported it.
 * onLocationUpdated counts consecutive updates above the driving speed. After two such updates
 * that are at least 80 metres apart, it dispatches IN_VEHICLE_ENTERED through UserMovementManager
 * and arms one shared timer. Later updates with a positive speed re-arm that timer while the last
 * enter event came from speed. When the timer fires after four minutes, it dispatches
 * IN_VEHICLE_EXITED and, a second later, IDLE_ENTERED.
 */
package net.obvolio.familyquest.app.manager

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.extension.cancelThenPurge
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object SecondaryMovementTracker {

    /**
     * User is considered in a moving vehicle once [NUMBER_OF_VALID_LOCATION_UPDATES_TO_CONSIDER_DRIVING_CONTEXT]
     * consecutive location updates have a speed over [MIN_SPEED_TO_DETECT_DRIVING].
     */
    const val MIN_SPEED_TO_ACCEPT_DEALING_WITH_LOCATION_UPDATES = 7f
    /**
     * The check is strictly greater, so a speed of exactly 10 resets the count instead of adding
     * to it.
     */
    private const val MIN_SPEED_TO_DETECT_DRIVING = 10f
    private const val NUMBER_OF_VALID_LOCATION_UPDATES_TO_CONSIDER_DRIVING_CONTEXT = 2

    /**
     * Used only to derive the delay below: 1000 × 60 × 2 × 2 = 240,000 ms.
     */
    private const val DIFFERENCE_BETWEEN_TWO_MANUAL_DETECTED_ON_VEHICLE_EVENTS = 2
    /**
     * Delay (4 minutes) after which an IN_VEHICLE_EXITED event is dispatched, unless a new location update
     * with a speed reschedules it while the last IN_VEHICLE_ENTERED event was detected by speed.
     */
    private const val DELAY_TO_DISPATCH_IN_VEHICLE_EXITED = 1000L * 60 * DIFFERENCE_BETWEEN_TWO_MANUAL_DETECTED_ON_VEHICLE_EVENTS * 2

    /**
     * If the last 2 location updates received from the device are at least MIN_DISPLACEMENT_TO_CONSIDER_A_DRIVE_IN_METERS apart
     * and have both a speed over [MIN_SPEED_TO_DETECT_DRIVING], consider we started to move even if movement state haven't changed
     */
    private const val MIN_DISPLACEMENT_TO_CONSIDER_A_DRIVE_IN_METERS = 80
    /**
     * Replaced with a new Timer on each schedule, because a cancelled Timer cannot accept new
     * tasks.
     */
    private var timerToDispatchInVehicleExited = Timer()
    /**
     * Used to know if we start to drive or not
     */
    const val MIN_SPEED_TO_DETECT_MOVE = 10f
    /**
     * Counts consecutive fast updates. Any update that is slow or has no speed sets it back to
     * zero.
     */
    internal var locationUpdatesWithValidSpeedCount = 0

    suspend fun onLocationUpdated(locationEvent: LocationEvent, previousLocationEvent: LocationEvent) {
        coroutineScope {
            val lastContextSwitchEventInVehicleEnteredDetectedBySpeed = SentEventsManager.isLastContextSwitchEventInVehicleEnteredDetectedBySpeed()
            // Any positive speed pushes the pending exit back by four minutes, even a speed too
            // low to count below. For example, a speed of 3 keeps the exit from firing while the
            // counter resets.
            if (locationEvent.speed != null && locationEvent.speed > 0f && lastContextSwitchEventInVehicleEnteredDetectedBySpeed) {
                scheduleToDispatchInVehicleExited()
            }
            if (locationEvent.speed != null && locationEvent.speed > MIN_SPEED_TO_DETECT_DRIVING) {
                // Example: speeds 12, 15 give counts 1, 2 and reach the threshold; speeds 12, 9,
                // 15 give 1, 0, 1.
                locationUpdatesWithValidSpeedCount++
            } else {
                locationUpdatesWithValidSpeedCount = 0
            }
            if (locationUpdatesWithValidSpeedCount >= NUMBER_OF_VALID_LOCATION_UPDATES_TO_CONSIDER_DRIVING_CONTEXT) {
                val lastEnteredUserMovementActivity = Preferences.lastEnteredUserMovementActivity
                // Prevents a second enter event while the stored state already says the user is in
                // a vehicle.
                if (lastEnteredUserMovementActivity != null && lastEnteredUserMovementActivity.second == MovementActivity.IN_VEHICLE_ENTERED) {
                    return@coroutineScope
                }
                // Compares this update with the previous one; two fast points less than 80 metres
                // apart are not taken as a drive.
                if (locationEvent.latLng.distanceTo(previousLocationEvent.latLng) < MIN_DISPLACEMENT_TO_CONSIDER_A_DRIVE_IN_METERS) {
                    return@coroutineScope
                }
                // Launched on app rather than as a child of coroutineScope, so onLocationUpdated
                // returns without waiting for the dispatch; a failure is only logged.
                app.launch {
                    try {
                        UserMovementManager.dispatchUserMovementChange(locationEvent.date, MovementActivity.IN_VEHICLE_ENTERED, UserMovementProvider.MANUAL_USING_SPEED_VALUE)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                // The counter is not reset here, so later fast updates enter this block again and
                // are stopped by the checks above.
                scheduleToDispatchInVehicleExited()
            }
        }
    }

    internal fun scheduleToDispatchInVehicleExited() {
        // Cancelling first leaves at most one exit task pending.
        timerToDispatchInVehicleExited.cancelThenPurge()
        timerToDispatchInVehicleExited = Timer()
        timerToDispatchInVehicleExited.schedule(object : TimerTask() {
            override fun run() {
                app.launch {
                    try {
                        // Checked again when the timer fires, because the last enter event may no
                        // longer be one detected by speed.
                        if (!SentEventsManager.isLastContextSwitchEventInVehicleEnteredDetectedBySpeed()) return@launch
                        // IN_VEHICLE_EXITED is dispatched in its own coroutine, IDLE_ENTERED follows a second later.
                        app.launch {
                            try {
                                dispatchInVehicleExitedDetectedBySpeed()
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                        // Orders IDLE_ENTERED about one second after the exit dispatch starts; if
                        // the delay throws, the return skips IDLE_ENTERED.
                        delay(1000)
                    } catch (e: Exception) {
                        Logger.error(e)
                        return@launch
                    }
                    try {
                        dispatchIdleEnteredDetectedBySpeed()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }, DELAY_TO_DISPATCH_IN_VEHICLE_EXITED.toLong())
    }

    internal suspend fun dispatchInVehicleExitedDetectedBySpeed() {
        // When getDate yields null, no event is dispatched.
        TimelineManager.getDate()?.let { date ->
            UserMovementManager.dispatchUserMovementChange(date, MovementActivity.IN_VEHICLE_EXITED, UserMovementProvider.MANUAL_USING_SPEED_VALUE)
        }
    }

    /**
     * Same pattern as the exit dispatch, with IDLE_ENTERED.
     */
    internal suspend fun dispatchIdleEnteredDetectedBySpeed() {
        TimelineManager.getDate()?.let { date ->
            UserMovementManager.dispatchUserMovementChange(date, MovementActivity.IDLE_ENTERED, UserMovementProvider.MANUAL_USING_SPEED_VALUE)
        }
    }
}
