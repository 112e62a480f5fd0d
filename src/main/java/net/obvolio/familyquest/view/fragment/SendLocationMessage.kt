/*
 * After a location permission request returns, sends the device's location as a chat message to
 * the fragment's group. The permission, date and location lookups run in order. Each failure after
 * the progress dialog appears hides the dialog before returning.
 */
package net.obvolio.familyquest.view.fragment

import android.location.Location
import android.os.Build

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun ChatFragment.sendLocationMessage(requestCode: Int) {
    try {
        when (requestCode) {
            // location permission request
            5000 -> {
                // Without foreground permission the denial is recorded, and nothing is shown or
                // sent.
                if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                    Preferences.deniedLocationPermission = true
                    return
                }
                // On API level 29 the flag is set even though foreground permission was granted.
                if (Build.VERSION.SDK_INT == 29)
                    Preferences.deniedLocationPermission = true

                requireActivity().apply {
                    DialogManager.showProgress(this, R.string.sending)

                    val date = TimelineManager.getDate()

                    date ?: run {
                        DialogManager.hideProgress()
                        return
                    }

                    // A snapshot for the timeline date is tried first, falling back to the last
                    // known location.
                    var lastKnownLocation: Location? = LocationManager.getLocationSnapshot(date, 20)

                    lastKnownLocation ?: run {
                        lastKnownLocation = LocationManager.getLastLocation()
                    }

                    lastKnownLocation ?: run {
                        DialogManager.hideProgress()
                        return
                    }

                    // The payload is plain "latitude,longitude", so 51.5 and -0.12 become
                    // "51.5,-0.12".
                    val coordinates = StringBuilder().append("${lastKnownLocation!!.latitude},${lastKnownLocation!!.longitude}")
                    ChatsManager.sendMessage(coordinates.toString(), MessageContentType.LOCATION, group)

                    // On an exception after showProgress this line is skipped, and the catch below
                    // hides the dialog.
                    DialogManager.hideProgress()
                }
            }
            else -> {}
        }
    } catch (e: Exception) {
        // The dialog is hidden here too, so a failure while sending does not leave it on screen.
        DialogManager.hideProgress()
        Logger.error(e)
    }
}
