/*
 * Listens for the system's low-battery and battery-okay broadcasts and, on each one, refreshes the
 * battery status and then pushes the last known location upstream. register must be called with a
 * Context before anything is delivered. unregister on the same Context removes both filter
 * registrations at once.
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
import net.obvolio.familyquest.app.manager.MemberStateManager

class BatteryStateBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Work runs in a coroutine on the main dispatcher so onReceive returns at once. Nothing
        // further happens unless the current user and circle could be set up.
        app.launch(Dispatchers.Main) {
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            // Both actions take the same path. Any other action, or a null action, skips the
            // battery check but still reaches the location upload.
            when (intent?.action) {
                Intent.ACTION_BATTERY_LOW -> BatteryStateManager.checkAndUpdateBatteryStatus()
                Intent.ACTION_BATTERY_OKAY -> BatteryStateManager.checkAndUpdateBatteryStatus()
            }
            MemberStateManager.upstreamLastLocation()
        }
    }

    fun register(context: Context) {
        // From API 33 the overload with a flag is used, so the receiver is not exported to other
        // apps. Older versions have no such parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                this,
                IntentFilter(Intent.ACTION_BATTERY_LOW),
                Context.RECEIVER_NOT_EXPORTED
            )
            context.registerReceiver(
                this,
                IntentFilter(Intent.ACTION_BATTERY_OKAY),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_LOW))
            context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_OKAY))
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
