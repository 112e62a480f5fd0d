/*
 * Dispatches an initial idle-entered movement change at the given event's date, logging any
 * failure instead of rethrowing it.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.util.Logger

internal suspend fun upstreamLastState(lastLocationEvent: LocationEvent) {
    try {
        // Unlike the dispatch in upstreamLastLocation, this runs without checking
        // Preferences.lastEnteredUserMovementActivity.
        UserMovementManager.dispatchUserMovementChange(
            date = lastLocationEvent.date,
            movementProvider = UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT,
            movementActivity = MovementActivity.IDLE_ENTERED
        )
    } catch (e: Exception) {
        Logger.error(e)
    }
}
