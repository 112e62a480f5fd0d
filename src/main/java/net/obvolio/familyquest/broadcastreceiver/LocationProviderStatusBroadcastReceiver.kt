package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build

import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.util.Logger

/**
 * Broadcast receiver to manage location provider states. It is registered and unregistered at runtime.
 */
class LocationProviderStatusBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any action still triggers the status check below; the action test only controls the
        // debug log.
        if (intent?.action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            Logger.debug("onReceive location provider change broadcast receiver")
        }

        app.launch {
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            // The status check is capped at 60 seconds; on timeout it is cancelled and the
            // coroutine ends quietly with null.
            withTimeoutOrNull(60000) {
                try {
                    LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
    }

    /**
     * Must be paired with unregister on the same context; unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    fun register(context: Context) {
        val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)

        // For apps targeting Android 13 (API level 33) or higher,
        // Context.registerReceiver() requires an export flag indicating
        // whether the broadcast receiver to be registered should be able to receive broadcast from other apps.
        // When using flag RECEIVER_NOT_EXPORTED, this broadcast receiver
        // will be able to receive only system broadcasts and broadcasts sent from the same app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is not exported, so only system and same-app
            // broadcasts reach it.
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
