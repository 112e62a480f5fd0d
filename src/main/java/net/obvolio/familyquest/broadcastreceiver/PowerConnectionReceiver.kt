/*
 * Tracks whether the device is plugged in. The receiver is registered at runtime for the power
 * connected and power disconnected broadcasts. Each broadcast stores the charging flag in
 * Preferences and asks BatteryStateManager to recheck the battery status. The work runs in a
 * coroutine on the main dispatcher, and nothing is stored unless the current user and circle can
 * be initialized first.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

class PowerConnectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        intent ?: return

        app.launch(Dispatchers.Main) {

            val initialized = UserManager.initializeCurrentUserAndCircle()
            // If initialization fails the broadcast is dropped, so the stored charging flag keeps
            // its previous value.
            if(!initialized)
                return@launch

            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    // The flag is written before the battery check runs.
                    Preferences.deviceCharging = true
                    BatteryStateManager.checkAndUpdateBatteryStatus()
                    Logger.debug("PowerConnectionReceiver", "The Device is charging")
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Preferences.deviceCharging = false
                    BatteryStateManager.checkAndUpdateBatteryStatus()
                    Logger.debug("PowerConnectionReceiver", "The Device is not charging")
                }
            }
        }
    }

    fun register(context: Context) {
        // API 33 added the export flag; NOT_EXPORTED keeps out broadcasts from other apps, while
        // system power broadcasts still arrive.
        if(Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(
                this,
                IntentFilter(Intent.ACTION_POWER_CONNECTED),
                Context.RECEIVER_NOT_EXPORTED
            )
            context.registerReceiver(
                this,
                IntentFilter(Intent.ACTION_POWER_DISCONNECTED),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context.registerReceiver(
                this,
                IntentFilter(Intent.ACTION_POWER_CONNECTED)
            )
            context.registerReceiver(
                this,
                IntentFilter(Intent.ACTION_POWER_DISCONNECTED)
            )
        }
    }

    fun unregister(context: Context) {
        // One call removes both filters added in register, because unregisterReceiver drops every
        // filter of this receiver; calling it while unregistered throws IllegalArgumentException.
        context.unregisterReceiver(this)
    }
}
