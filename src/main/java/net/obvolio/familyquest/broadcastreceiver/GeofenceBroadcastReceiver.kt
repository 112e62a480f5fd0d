/*
 * Receives geofence broadcasts and pushes the last location upstream right away. It then launches
 * a coroutine on the main dispatcher in the app scope, and only when the current user and circle
 * initialize does it forward matching intents to the job intent service and push the last location
 * again.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.App
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.service.GeofenceTransitionsJobIntentService

/**
 * Receives geofence transition events and hands them to the geofence transitions service.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Runs synchronously before the coroutine starts, so it happens even when user
        // initialization later fails.
        MemberStateManager.upstreamLastLocation()
        app.launch(Dispatchers.Main) {
            // A false result drops the event, and the second upstream call below is skipped as
            // well.
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            when (intent.action) {
                ACTION_GEOFENCE_UPDATES -> {
                    GeofenceTransitionsJobIntentService.enqueueWork(context, intent)
                }
            }
            MemberStateManager.upstreamLastLocation()
        }
    }

    companion object {
        private const val ACTION_NAME = ".GEOFENCE_UPDATES"
        /**
         * The getter recomputes on each access from the runtime package name, e.g. package "a.b"
         * gives "a.b.GEOFENCE_UPDATES".
         */
        val ACTION_GEOFENCE_UPDATES get() = App.instance.packageName + ACTION_NAME
    }
}
