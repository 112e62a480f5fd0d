/*
 * Sends the user's position to the chat group as a LOCATION message, with latitude and longitude
 * joined by a comma; any Exception is caught and logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.util.Logger

suspend fun ChatFragment.sendCurrentLocation() {
    try {
        // Nothing is sent without a stored state for the current user and circle; a missing user
        // or circle throws, and the catch logs it.
        val userState =
            UserManager.getUserStateImmediately(getCurrentUser()!!.id, getCurrentCircle()!!.id)
                ?: return
        // Without permission, this call only requests it and sends nothing.
        if (!LocationPermissionManager.isLocationForegroundPermissionGranted())
            LocationPermissionManager.requestLocationForegroundPermissions(this)
        else {
            // The stored last known location comes first, then the device's last location; if both
            // are null, it returns without sending.
            location = userState.lastKnownLocation
                ?: LocationManager.getLastLocation()?.toLocationEvent()?.latLng ?: return
            ChatsManager.sendMessage(
                "${location!!.latitude},${location!!.longitude}",
                MessageContentType.LOCATION,
                group
            )
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
