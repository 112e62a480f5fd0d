/*
 * Builds the broadcast PendingIntent that sends location updates to
 * LocationUpdatesBroadcastReceiver, using the application context and LocationManager's flags.
 */
package net.obvolio.familyquest.app.manager

import android.app.PendingIntent
import android.content.Intent
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.broadcastreceiver.LocationUpdatesBroadcastReceiver

object LocationPendingIntentFactory : () -> PendingIntent {

    override fun invoke(): PendingIntent {
        val intent = Intent(app, LocationUpdatesBroadcastReceiver::class.java)
        intent.action = LocationUpdatesBroadcastReceiver.ACTION_LOCATION_UPDATES
        // The fixed request code 0 and identical intent make each call yield a matching
        // PendingIntent.
        return PendingIntent.getBroadcast(app, 0, intent, LocationManager.pendingIntentFlag)
    }
}
