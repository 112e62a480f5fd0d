package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.extension.latLng
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager
import java.util.Date

/**
 * Tries to determine the current location of the user and move the camera to that position.
 */
internal suspend fun EditPlaceFragment.moveCameraToCurrentLocation() {
    // Any exception from the checks, lookups or camera moves is logged and swallowed, so a failure
    // leaves the camera where it was.
    try {
        if (!LocationProviderStatusManager.isLocationEnabled()) {
            // Ask the user to enable GPS and network location providers
            LocationManager.showLocationProviderDialog(requireActivity())

            // Nothing retries afterwards; the caller must invoke this again once providers are
            // enabled.
            return // stop processing when the user has not yet enabled location providers
        }

        // Check if location permission is granted
        val locationPermissionGranted = LocationPermissionManager.isLocationForegroundPermissionGranted()
        if (!locationPermissionGranted) {
            // Ask user to grant permission
            LocationPermissionManager.requestLocationPermissions(requireActivity())

            // The permission result is not awaited here, so a later call is needed after the user
            // grants it.
            return // stop processing when the user has not yet granted the location permission
        }

        // Try to retrieve last known, cached user state
        val currentUser = currentUser ?: return // stop if no logged-in user is found
        val currentCircle = currentCircle ?: return // stop if no active circle is found
        // Without a cached state nothing happens, even though a fresh location could still be
        // fetched.
        val userState = UserManager.getUserStateImmediately(currentUser.id, currentCircle.id)
                ?: return
        val timeSinceLastLocationUpdate = userState.lastLocationUpdateTime?.let { lastLocationUpdate ->
            val now = Date()
            // Both sides are epoch milliseconds, so the difference is the cache age in
            // milliseconds.
            val timestamp = now.time

            timestamp - lastLocationUpdate
        }

        // The cache is used only when a location and its update time both exist and the time is at
        // most 60000 ms old; e.g. an update 61 seconds ago triggers a fresh lookup.
        if (userState.lastKnownLocation == null || timeSinceLastLocationUpdate == null || timeSinceLastLocationUpdate > 60000L) {
            // If cached state not usable (no cached state is available or cached state is older than 60 seconds), update location now

            LocationManager.updateLocationWhenAppIsForeground()
                ?.let { location ->
                    // If location was retrieved, move camera to location

                    map?.let { googleMap ->
                        val latLngFromNewLocation = location.latLng
                        // Keeps the user's current zoom level, falling back to 14 when the map has
                        // no camera position.
                        val currentZoom = map?.cameraPosition?.zoom ?: 14f
                        googleMap.moveCameraWithZoom(latLngFromNewLocation, currentZoom)
                    }
                }
        } else {
            // If cached state is usable, move camera to location

            map?.let { googleMap ->
                MapManager.zoomOnUserMarker(googleMap, userState)
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
