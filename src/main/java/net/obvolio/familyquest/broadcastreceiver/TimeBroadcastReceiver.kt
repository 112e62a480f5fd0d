/*
 * Records in Preferences that the device clock or time zone changed, and logs the event with the
 * current epoch milliseconds to the logger and to Crashlytics. Any other action, or a null intent,
 * is ignored.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

class TimeBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if(intent?.action == Intent.ACTION_TIME_CHANGED) {
            val log = "Device's time changed, ${System.currentTimeMillis()}"
            Logger.debug(log)
            CrashlyticsManager.log(log)
            // Both branches set the same flag, so later code cannot tell a clock change from a
            // time zone change.
            Preferences.isUserChangedTimeWithoutGettingAppConfig = true
        }
        else if(intent?.action == Intent.ACTION_TIMEZONE_CHANGED) {
            val log = "Device's timezone changed, ${System.currentTimeMillis()}"
            Logger.debug(log)
            CrashlyticsManager.log(log)
            Preferences.isUserChangedTimeWithoutGettingAppConfig = true
        }
    }

}
