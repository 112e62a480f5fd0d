/*
 * Keeps a place's map marker and geofence in step with the place's data, using
 * MapManager.placesMarkers keyed by markerTag.
 */
package net.obvolio.familyquest.view.manager

import com.google.android.gms.maps.GoogleMap

import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.manager.GeofenceManager
import net.obvolio.familyquest.view.maps.MapMarker

@Suppress("DeferredResultUnused")
internal suspend fun updatePlaceMarker(place: Place, map: GoogleMap) {
    val marker = MapManager.placesMarkers[place.markerTag]
    if (marker != null) {
        GeofenceManager.removeGeofence(place)
        marker.position = place.coordinates
        // A new marker is created when the geofence could not be added
        if (GeofenceManager.addPlaceGeofence(place) != null) return
    }
    // This runs when no marker exists or when re-adding the geofence returned null; a null new
    // marker leaves the map entry unchanged.
    val mapMarker = MapMarker(map).createPlaceMarker(place) ?: return
    MapManager.placesMarkers[place.markerTag] = mapMarker
}
