/*
 * Brings a user's map markers in line with a new UserState, using MapManager's shared usersMarkers
 * and alertMarkers maps keyed by the state's tags. With no marker yet, it draws one, tags it and
 * adds an alert marker if help is needed. With an existing marker it refreshes the info window,
 * drops updates older than the marker's stored time when both times are known, syncs the alert
 * marker and icon, then animates the marker and any alert marker to the new location. Failures are
 * logged and reported to Crashlytics rather than thrown.
 */
package net.obvolio.familyquest.view.manager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.UserMarkerTag

internal suspend fun CoroutineScope.updateUserMarkers(userState: UserState, map: GoogleMap, withFocus: Boolean) {
    val newPosition = userState.lastKnownLocation
    val myMarker = MapManager.usersMarkers[userState.userMarkerTag]
    if (myMarker != null) {
        MapManager.updateUserInfoWindow(userState, map, myMarker)
        // A marker without a UserMarkerTag stops here, after only the info window was refreshed.
        val myMarkerTag = myMarker.tag as UserMarkerTag? ?: return
        Logger.debug("ANIMERROR", "Checking if we can move marker from ${myMarker.position} to $newPosition")
        val stateUpdateTime = userState.lastLocationUpdateTime
        val markerUpdateTime = myMarkerTag.lastLocationUpdateTime
        // Stale check runs only when both times are known: state 100 against marker 120 is
        // dropped, while equal times pass.
        if (stateUpdateTime != null && markerUpdateTime != null &&
                stateUpdateTime < markerUpdateTime) {
            Logger.debug("ANIMERROR", "Received location update (${userState.lastLocationUpdateTime}) that's older than the current marker location = $markerUpdateTime")
            return
        }

        // The tag takes the new time before moving, so it advances even when the position is
        // unchanged.
        val markerTag = UserMarkerTag(userState.userMarkerTag, userState.isOffline, userState.lastLocationUpdateTime)
        myMarker.tag = markerTag
        Logger.debug("ANIMERROR", "Gonna move marker from ${myMarker.position} to $newPosition")

        val userAlertMarker: Marker?
        try {
            userAlertMarker = if (userState.requiresHelp().not()) {
                MapManager.alertMarkers[userState.userAlertMarkerTag]?.remove()
                MapManager.alertMarkers.remove(userState.userAlertMarkerTag)
                userState.updateMarkerIcon(myMarker)
                null
            } else {
                // An existing alert marker is reused; otherwise a new one is drawn at the marker's
                // old position and then passed to animateMarkers along with the user marker.
                MapManager.alertMarkers[userState.userAlertMarkerTag] ?: run {
                    userState.updateMarkerIcon(myMarker)
                    MapManager.drawAlertMarker(map, userState, myMarker.position)
                }
            }
        } catch (e: Exception) {
            val exception = Exception("Couldn't update ${userState.userId}'s alert marker, cause: ${e.cause}", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
            // A failed alert update skips the move.
            return
        }
        try {
            // don't move myMarker in case it is already in the target location
            if (newPosition == null || myMarker.position == newPosition) return

            MapManager.animateMarkers(myMarker, null, userAlertMarker, map, withFocus, newPosition)
            markerTag.lastLocationUpdateTime = userState.lastLocationUpdateTime
            myMarker.tag = markerTag
        } catch (e: Exception) {
            val exception = Exception("Couldn't update ${userState.userId}'s marker, cause: ", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    } else {
        try {
            val newMarker = MapManager.drawUserMarker(map, userState) ?: return@updateUserMarkers
            newMarker.tag = UserMarkerTag(userState.userMarkerTag, userState.isOffline, userState.lastLocationUpdateTime)
            MapManager.usersMarkers[userState.userMarkerTag] = newMarker
            // Alert drawing here comes before the icon update, the reverse of the existing-marker
            // path.
            if (userState.requiresHelp().not()) return@updateUserMarkers
            MapManager.drawAlertMarker(map, userState, newMarker.position)
            userState.updateMarkerIcon(newMarker)
        } catch (e: Exception) {
            val exception = Exception("Couldn't create user's markers, userId: ${userState.userId}", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }
}
