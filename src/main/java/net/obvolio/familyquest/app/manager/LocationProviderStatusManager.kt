/*
 * Determines whether device location is on by querying the Play services settings client, and
 * reacts only when that result differs from the value last saved in Preferences. On a change it
 * saves the new value, re-initializes a missing user or circle, then runs
 * onLocationProviderStatusChanged. That step invokes the single registered listener and starts
 * activity tracking or clears the geofence flag. It also launches coroutines on app that refresh
 * places, start the MQTT service and publish state to circles. isLocationEnabled is a separate
 * synchronous check of the GPS provider.
 */
package net.obvolio.familyquest.app.manager

import android.content.Context
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object LocationProviderStatusManager {

    private var locationProviderChangeListener: ((Boolean) -> Unit)? = null

    private fun getLocationSettingsTask(): Task<LocationSettingsResponse> =
        LocationServices.getSettingsClient(app).checkLocationSettings(LocationSettingsRequest.Builder().build())

    suspend fun checkAndUpdateLocationProviderStatus(): Boolean {
        // Evaluated outside the try, so a failure of the settings query reaches the caller instead
        // of being logged here.
        val locationProviderEnabled: Boolean = getLocationSettingsTask().isLocationEnabled()

        try {
            if (locationProviderEnabled) {
                NotificationsManager.cancelNotification(14)
            }

            // Repeated results are ignored; only a flip from the saved value triggers the reaction
            // below.
            if (Preferences.isLocationProviderEnabled() != locationProviderEnabled) {

                // Saved before the side effects, so if a later step throws, the next call sees no
                // change and does not retry them.
                Preferences.setLocationProviderEnabled(locationProviderEnabled)

                if (currentUser == null || currentCircle == null) {
                    UserManager.initializeCurrentUserAndCircle()
                    Logger.debug("re-initialized current user and current circle because they are null")
                }

                onLocationProviderStatusChanged(locationProviderEnabled)

                if (locationProviderEnabled) {
                    UserMovementManager.publishIdleUserMovementActivityIfNeeded()
                }

            }
        } catch (e: Exception) {
            Logger.warning(e)
        }
        return locationProviderEnabled
    }

    private fun onLocationProviderStatusChanged(isEnabled: Boolean) {
        // The previous state is taken as the opposite of the new one, because this runs only after
        // the saved value flipped.
        val systemLocationSharingPreviousState = !isEnabled
        locationProviderChangeListener?.invoke(isEnabled)

        if (isEnabled) {
            UserMovementManager.startTrackingUserActivityTransitions()
        }

        // Clearing the flag on disable makes the check below refresh places and geofences on the
        // next enable.
        if (!isEnabled) {
            Preferences.setHasGeofences(false)
        }
        if (currentUser != null && isEnabled && !Preferences.hasGeofences()) {
            app.launch {
                PlacesManager.refreshPlacesAndGeofences()
            }
        }

        Logger.debug("Location provider has been ${if (isEnabled) "enabled" else "disabled"}")

        app.launch {
            try {
                // Local copies let the null checks smart-cast and keep the same user and circle
                // for the whole coroutine.
                val currentUser = currentUser
                val currentCircle = currentCircle
                if (currentUser != null && currentCircle != null) {
                    MQTTForegroundService.start()

                    CircleManager.executeOnAllActiveCircles {
                        MemberStateManager.update(currentUser.id, it.id, isEnabled)
                    }
                }

                val systemLocationSharingCurrentState = LocationSharingStateManager.isLocationPermissionEnabled()
                LocationSharingStateManager.publishLocationSharingChangesToAllCircles(
                    systemLocationSharingPreviousState,
                    systemLocationSharingCurrentState
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    suspend fun isLocationProviderEnabled() = getLocationSettingsTask().isLocationEnabled()

    fun isLocationEnabled(): Boolean {
        try {
            return app.getSystemService(Context.LOCATION_SERVICE).let {
                it as android.location.LocationManager?
            }?.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ?: Preferences.isLocationProviderEnabled() ?: return false
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            return Preferences.isLocationProviderEnabled() ?: false
        }
    }

    fun setLocationProviderStatusChangeListener(locationProviderStatusChangeListener: ((Boolean) -> Unit)?) {
        locationProviderChangeListener = locationProviderStatusChangeListener
    }
}
