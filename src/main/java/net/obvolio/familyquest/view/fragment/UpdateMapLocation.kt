/*
 * Centers the map on the signed-in user's location after checking location services and then
 * permission. A failed check triggers its own prompt and ends the call. Otherwise a recent stored
 * location is zoomed to directly, while a missing or stale one is refreshed first. It then waits a
 * second, dismisses an initializing dialog and logs any exception.
 */
package net.obvolio.familyquest.view.fragment

import java.util.Date

import kotlinx.coroutines.delay

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.extension.latLng
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager

internal suspend fun HomeFragment.updateMapLocation() {

    try {
        if (!LocationProviderStatusManager.isLocationEnabled()) {
            LocationManager.showLocationProviderDialog(requireActivity()) // this asks for enabling location
        } else if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
            LocationPermissionManager.requestLocationPermissions(requireActivity())
        } else if (currentUser == null || currentCircle == null) return
        else {
            // Without a stored state for this user and circle, nothing is moved.
            val userState =
                UserManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id)
                    ?: return

            if (map == null)
                return

            val lastKnownLocation = userState.lastKnownLocation
            var lastLocationUpdateTime = userState.lastLocationUpdateTime
            // Locations older than one minute are refreshed before moving the camera
            val shouldUpdateUserLocation =
                lastKnownLocation == null || lastLocationUpdateTime == null || Date().time - lastLocationUpdateTime > 60000L

            // Example: a location stamped 30,000 ms ago is reused, while one stamped 90,000 ms ago
            // is refreshed.
            if (!shouldUpdateUserLocation) {
                MapManager.zoomOnUserMarker(map, userState, 14f)
            } else {
                // Forcing update location
                val updatedLocation = LocationManager.updateLocationWhenAppIsForeground()

                // If the refresh yields no location, the camera stays where it is.
                updatedLocation?.let {
                    val updatedLocationLatLng = it.latLng
                    map.moveCameraWithZoom(updatedLocationLatLng, 14f)
                }
            }

            // This runs after either camera branch, even when no refreshed location arrived.
            delay(1000)
            DialogManager.show(requireContext(), R.string.initializing).dismiss()
        }
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
