/*
 * Reads whether Wi-Fi is on, and reacts to Wi-Fi turning on or off by storing the new state,
 * updating the current user's member state in active circles and publishing a change event to
 * circles. onWifiStateChanged reads the stored state before overwriting it, so the published event
 * carries both the previous and the current value. The member update and the publish run as two
 * coroutines launched separately on app, so neither waits for the other, and failures in each are
 * only logged.
 */
package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object WifiStateManager {

    @SuppressLint("MissingPermission")
    fun isWifiEnabled(context: Context? = null): Boolean {
        // Uses the app context when none is passed; a missing Wi-Fi service yields false rather
        // than an exception.
        val wifiManager = (context ?: app).getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifiManager?.isWifiEnabled == true
    }

    /** Called when Wi-Fi changes state to On or Off  */
    fun onWifiStateChanged(wifiEnabled: Boolean) {
        // Must be read before the write below, or the event would report the new state as the
        // previous one.
        val lastWifiState = Preferences.lastWifiState
        Preferences.lastWifiState = wifiEnabled

        // update the current user's Wi-Fi state in all active circles
        app.launch {
            try {
                // If the user is still null after reinitializing, the member update below is
                // skipped silently.
                if (currentUser == null || currentCircle == null) {
                    UserManager.initializeCurrentUserAndCircle()
                    Logger.debug("re-initialized current user and current circle because they are null")
                }
                currentUser?.let { user ->
                    CircleManager.executeOnAllActiveCircles { circle ->
                        MemberStateManager.update(user.id, circle.id, wifiEnabled = wifiEnabled)
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // publish wifi state to all circles
        app.launch {
            try {
                publishWifiStateChangesToAllCircles(wifiEnabled, lastWifiState)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private suspend fun publishWifiStateChangesToAllCircles(
        wifiEnabled: Boolean,
        previousWifiState: Boolean?
    ) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                publishWifiStateChanges(circle, wifiEnabled, previousWifiState)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishWifiStateChanges(
        circle: Circle,
        wifiEnabled: Boolean,
        previousWifiState: Boolean?
    ) {
        // Locked circles get no Wi-Fi event at all.
        if (circle.isLocked()) return
        coroutineScope {
            try {
                // skip when no timeline date is available
                val time = TimelineManager.getDate() ?: return@coroutineScope

                val type = MQTTEventType.WIFI_STATE_UPDATED
                currentUser?.let { user ->
                    val data = mutableMapOf(
                        "wifiPreviousState" to previousWifiState,
                        "wifiCurrentState" to wifiEnabled,
                    )
                    val message = StreamEvent.createMessageData(eventType = type, payload = data)
                    val broadcastAction = type.namespace.localBroadcastActionName()
                    // The timeline date's time value is sent as the event time, and the local
                    // broadcast action comes from the event type's namespace.
                    DataStreamSender.send(broadcastAction, user.id, circle.id, type, time.time, null, null, message)
                }
            } catch (error: AssertionError) {
                CrashlyticsManager.logException(Exception(error.message))
                Logger.error(Exception(error.message))
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    fun openWifiSettings(context: Context) {
        try {
            // Failures, such as no activity handling the settings intent, are logged instead of
            // propagating to the caller.
            context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }
}
