/*
 * Watches Wi-Fi being switched on or off. The receiver is registered at runtime for the Wi-Fi
 * state broadcast. It compares the enabled state now reported by WifiStateManager with the last
 * state kept in Preferences, and passes only real changes to WifiStateManager.onWifiStateChanged.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.manager.WifiStateManager
import net.obvolio.familyquest.util.Preferences

class WifiStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if(intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {

            val isWifiOnCurrent = Preferences.lastWifiState
            val isWifiOnNewState = WifiStateManager.isWifiEnabled()

            // This runs before the duplicate check, so the notification is cancelled through
            // NotificationsManager on every broadcast that finds Wi-Fi on, repeats included.
            when(isWifiOnNewState) {
                true -> NotificationsManager.cancelNotification(15)
                false -> {}
            }

            // Example: stored true and now true stops here; stored false and now true reaches the
            // handler.
            if(isWifiOnCurrent == isWifiOnNewState) {
                // ignore the change, received a duplicate callback
                return
            }
            else {
                // wifi state changed, handle new wifi state change
                WifiStateManager.onWifiStateChanged(isWifiOnNewState)
            }
        }
    }

    fun register(context: Context) {
        if(Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION), Context.RECEIVER_NOT_EXPORTED)
        }
        else {
            context.registerReceiver(this, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
