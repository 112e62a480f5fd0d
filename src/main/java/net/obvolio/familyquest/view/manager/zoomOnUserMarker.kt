/*
 * Moves the camera onto a user's existing marker, looked up in MapManager.usersMarkers by the
 * state's userMarkerTag.
 */
package net.obvolio.familyquest.view.manager

import com.google.android.gms.maps.GoogleMap

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.extension.moveCameraWithZoom

internal fun zoomOnUserMarker(
    userState: UserState,
    map: GoogleMap,
    zoomLevel: Float,
    withAnimation: Boolean,
    animationSpeed: Int
): Boolean {
    // Returns false without moving the camera when the user has no marker yet.
    val marker = MapManager.usersMarkers[userState.userMarkerTag] ?: return false
    map.moveCameraWithZoom(
        marker.position,
        zoomLevel,
        withAnimation,
        animationSpeed
    )
    return true
}
