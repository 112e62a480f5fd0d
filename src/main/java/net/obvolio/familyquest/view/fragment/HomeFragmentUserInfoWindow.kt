/*
 * Shows an info window for a user's map marker, found by the user's marker tag, and logs the tag.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

/**
 * Create an InfoWindow containing the latest info about a user
 */
internal fun HomeFragment.displayUserInfoWindow(userState: UserState) {
    val relatedMarkerToShowInfo = MapManager.usersMarkers[userState.userMarkerTag]
    // Flagged before the marker check, so the tag stays marked even when no marker exists and the
    // call returns early.
    MapManager.infoWindows[userState.userMarkerTag] = true

    MapManager.showUserInfoWindow(userState, this, map, relatedMarkerToShowInfo ?: return)
    Logger.debug(
        "MapManager",
        "Showed user info window, marker tag = ${relatedMarkerToShowInfo.tag}"
    )
}
