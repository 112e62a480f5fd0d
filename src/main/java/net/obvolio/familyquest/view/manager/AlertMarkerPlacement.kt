/*
 * Moves a marker to its starting point and registers it in MapManager's alert-marker map under the
 * user's alert tag, replacing any earlier entry, then returns the same marker.
 */
package net.obvolio.familyquest.view.manager

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import net.obvolio.familyquest.app.data.database.entity.UserState

internal suspend fun placeAlertMarker(marker: Marker, initialPosition: LatLng, userState: UserState): Marker {
    marker.position = initialPosition
    MapManager.alertMarkers[userState.userAlertMarkerTag] = marker
    return marker
}
