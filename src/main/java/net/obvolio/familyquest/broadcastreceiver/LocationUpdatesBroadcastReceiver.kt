/*
 * Receives location update broadcasts and, once the current user and circle initialize, extracts
 * the LocationResult and passes it to LocationManager.onLocationUpdated with true.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.LocationResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.App
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.LocationManager

/**
 * Receives location update events.
 */
class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        app.launch(Dispatchers.Main) {
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            // The intent is nullable, and a null intent never equals the action, so it is ignored.
            if (intent?.action == ACTION_LOCATION_UPDATES) {
                // extractResult returns null when the intent carries no location result, and the
                // update is then dropped.
                val result = LocationResult.extractResult(intent) ?: return@launch
                LocationManager.onLocationUpdated(result, true)
            }
        }
    }

    companion object {
        private const val ACTION_NAME = ".LOCATION_UPDATES"
        val ACTION_LOCATION_UPDATES get() = App.instance.packageName + ACTION_NAME
    }
}
