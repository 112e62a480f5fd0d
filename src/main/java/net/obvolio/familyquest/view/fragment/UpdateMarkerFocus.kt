package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

/**
 * Keeps the focused user's info window in step with a map location; a location matching a place or
 * quest marker drops the focus instead.
 */
fun HomeFragment.updateMarkerFocus(location: LatLng) {
    val state = focusedUserState
    if (state == null) {
        // No focused user, just make sure no focus is left
        removeUserFocus()
        return
    }

    // Hide info window if the location belongs to a place or quest marker
    for (placeMarker in MapManager.placesMarkers.values) {
        // Positions are compared by exact LatLng equality, so only a location equal to a marker's
        // position counts as a match.
        if (placeMarker.position == location) {
            // Hide info window
            MapManager.infoWindows[state.userMarkerTag] = false

            // Remove focus
            removeUserFocus()

            return
        }
    }

    for (questMarker in MapManager.questMarkers.values) {
        if (questMarker.position == location) {
            // Hide info window
            MapManager.infoWindows[state.userMarkerTag] = false

            // Remove focus
            removeUserFocus()

            return
        }
    }

    // Update info window elements
    val marker = MapManager.usersMarkers[state.userMarkerTag] ?: return

    // Show info window
    MapManager.infoWindows[state.userMarkerTag] = true
    // Reached only when a focused user has a marker; if none exists the info window flag is left
    // unchanged.
    MapManager.showUserInfoWindow(state, this, map, marker)
    Logger.debug("MapManager", "Showed user info window, marker tag = ${marker.tag}")
}
