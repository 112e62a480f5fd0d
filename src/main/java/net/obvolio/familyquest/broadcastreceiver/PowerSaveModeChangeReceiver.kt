/*
 * Reacts to the device entering or leaving power save mode. register listens for one action chosen
 * by manufacturer. onReceive checks the action, reads the current mode from SmartPowerManager and
 * compares it with the mode stored in Preferences. Only when they differ does it show the
 * battery-saver notification or cancel one, then pass the new mode to SmartPowerManager in a
 * coroutine on the app scope. Errors are logged, not rethrown.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.SmartPowerManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

class PowerSaveModeChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        var isValidAction = false
        // Matching against the known action list ignores case; a null action matches no entry.
        SmartPowerManager.POWER_SAVE_MODE_CHANGE_ACTIONS.forEach {
            if(it.equals(intent.action, true)) {
                isValidAction = true
                return@forEach
            }
        }

        // An action is rejected only if it is neither the standard action nor in the list; a null
        // action fails both tests and returns here.
        if (intent.action != ACTION && !isValidAction) {
            Logger.debug("PowerSaveMode", "Power save mode changed receiver received a wrong action ${intent.action}")
            return
        }

        try {
            // The mode is read from the system rather than from the intent, so every accepted
            // action is handled the same way.
            val isPowerSaveMode = SmartPowerManager.isPowerSaveMode(context)

            // Example: stored false and read true counts as a change, so the notification is shown
            // and the handler receives true.
            if(Preferences.isPowerSaveMode == isPowerSaveMode) {
                // Nothing changed. received a duplicate event
                return
            }

            try {
                if (isPowerSaveMode) {
                    NotificationsManager.showBatterySaverModeEnabledNotification()
                }
                else{
                    NotificationsManager.cancelNotification(9)
                }

                // The handler runs asynchronously, so onReceive returns before it finishes.
                app.launch {
                    SmartPowerManager.onPowerSaveModeChange(isPowerSaveMode)
                }

                Logger.debug("PowerSaveMode", "power save mode changed to = $isPowerSaveMode")
            }
            catch (exception: Exception) {
                Logger.error(exception)
            }
        }
        catch (exception: Exception) {
            Logger.error("Couldn't do work when power save mode changed, cause: ${exception.cause}", exception)
        }
    }

    fun register(context: Context) {

        val powerSaveModeCurrent = SmartPowerManager.isPowerSaveMode(context)
        Logger.debug("PowerSaveMode", "registering receiver for power save mode, current mode = $powerSaveModeCurrent")

        val intentFilter = IntentFilter()

        // Only one action is registered per device: the vendor action on Huawei or Xiaomi, and the
        // standard action on all others; the manufacturer match ignores case.
        if(Build.MANUFACTURER.equals("HUAWEI", true)) {
            intentFilter.apply {
                addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
            }
        }
        else if(Build.MANUFACTURER.equals("XIAOMI", true)) {
            intentFilter.apply {
                addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED")
            }
        }
        else {
            intentFilter.apply {
                addAction(ACTION)
            }
        }

        if(Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        }
        else {
            context.registerReceiver(this, intentFilter)
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    companion object {
        const val ACTION = "android.os.action.POWER_SAVE_MODE_CHANGED"
    }
}
