package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.view.manager.MapManager

/**
 * Rebuilds map markers from one snapshot of user states; holding usersMarkersMutex keeps
 * concurrent runs from creating or removing the same markers twice.
 */
class UserMarkersUpdater(private val homeFragment: HomeFragment, private val usersStates: List<UserState>) {
    suspend fun run() {
        homeFragment.usersMarkersMutex.withLock {
            val circle = currentCircle ?: return

            // Check if all circleId in usersStates equals currentCircle.id
            val usersStatesCircleIds = usersStates.map { it.circleId }
            // A snapshot mixing circles, or from another circle, is dropped whole, so markers from
            // a circle switch are never added.
            if (usersStatesCircleIds.any { it != circle.id }) return

            // Users whose markers need to be created or updated
            val usersStateToRefreshMarkers = usersStates.filter { userState ->
                // Criterias to update a marker:
                val markerUpdateConditions = listOf(
                    // (1) It has no marker yet, or its location has significatively changed
                    MapManager.usersMarkers[userState.userMarkerTag]?.position?.let { markerPosition ->
                        userState.lastKnownLocation?.let { locationPosition ->
                            markerPosition.distanceTo(locationPosition) > 20.0
                        } ?: false
                    } ?: true,

                    // (2) It requires help but has no alert marker
                    if (userState.requiresHelp()) {
                        MapManager.alertMarkers[userState.userAlertMarkerTag] == null
                    } else {
                        false
                    },

                    // (3) It is in a vehicle but has no speed marker
                    if (userState.isInVehicle()) {
                        MapManager.usersSpeedMarkers[userState.userSpeedMarkerTag] == null
                    } else {
                        false
                    }
                )

                // Any one true condition refreshes the user; a user with no location but an
                // existing marker is left untouched.
                markerUpdateConditions.contains(true)
            }

            // Get usersMarkers to remove (which are no longer on usersLastState list)
            val markersTagList = usersStates.map { it.userMarkerTag }
            // Markers whose tag is absent from this snapshot are removed; an empty snapshot clears
            // every user marker.
            val usersMarkersToRemoveTag = MapManager.usersMarkers.keys.filterNot { markersTagList.contains(it) }

            // If there are updates, run it
            if (usersStateToRefreshMarkers.isNotEmpty() || usersMarkersToRemoveTag.isNotEmpty()) {
                usersMarkersToRemoveTag.forEach {
                    // The marker is removed from the map before its map entry is dropped, so no
                    // marker is left on screen without a tag.
                    MapManager.usersMarkers[it]?.remove()
                    MapManager.usersMarkers.remove(it)
                }
                usersStateToRefreshMarkers.forEach { homeFragment.createAndUpdateUserMarkers(it) }
            }
        }
    }
}
