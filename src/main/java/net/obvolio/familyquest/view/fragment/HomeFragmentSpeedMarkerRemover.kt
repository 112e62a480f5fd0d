/*
 * Removes a user's old speed markers once their latest stored state shows them out of a vehicle;
 * errors are only logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

suspend fun removeSpeedMarkerIfIdle(userState: UserState) {
    try {
        Logger.debug("inside speed marker remover handler")

        // No speed marker under this tag means nothing to remove, so the state lookup is skipped.
        if (MapManager.usersSpeedMarkers[userState.userSpeedMarkerTag] == null) return

        val userId = userState.userId
        val circleId = userState.circleId
        // The freshly fetched state, not the argument, drives the vehicle check and removal.
        val state = UserStateManager.getUserStateImmediately(userId, circleId) ?: return
        if (state.isInVehicle())
            return

        Logger.debug("removing marker inside speed marker remover handler")
        MapManager.removeOldSpeedMarkers(state)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
