/*
 * Handles Paho client events for the MQTT connection: incoming messages, connection loss and
 * delivery completion. Incoming messages are routed by app state. In the background, MqttManager
 * is only told that something arrived. In the foreground, the payload and topic are re-broadcast
 * through LocalBroadcastManager with the DataStreamReceiver action. A lost connection resets the
 * shared subscription state in MqttManager, as ConnectActionListener does on a failed connect,
 * records the failure time and notifies MqttManager.
 */
package net.obvolio.familyquest.service.mqtt

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.App
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

class MessageCallback : MqttCallback {

    override fun messageArrived(topic: String?, message: MqttMessage?) {
        val msg = "Callback: Message received!, app.isForegrounded = ${app.isForegrounded}"
        Logger.debug("MQTT", msg)

        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log(msg)
        }

        // The payload is not passed on here; background handling depends on MqttManager alone, and
        // even a null message triggers it.
        if (!app.isForegrounded) {
            app.launch {
                try {
                    MqttManager.dispatchMessageReceivedInBackground()
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        } else {
            // In the foreground, a null message produces no broadcast at all.
            message?.run {
                app.launch {
                    try {
                        with(LocalBroadcastManager.getInstance(App.instance)) {
                            val intent = Intent(DataStreamReceiver.ACTION_MESSAGE_RECEIVED)
                            // The payload bytes are decoded with the platform default charset,
                            // which is UTF-8 on Android.
                            intent.putExtra("MESSAGE_TO_PUBLISH", String(this@run.payload))
                            // Receivers must cope with a missing TOPIC extra when the topic is
                            // null.
                            if (topic != null) {
                                intent.putExtra("TOPIC", topic)
                            }

                            sendBroadcast(intent)
                        }
                    } catch (exception: Exception) {
                        Logger.error(exception)
                    }
                }
            }
        }
    }

    override fun connectionLost(cause: Throwable?) {
        Logger.debug("MQTT", "setCallback: connectionLost")
        val msg = "Exception: ${Log.getStackTraceString(cause)}"
        Logger.error("MQTT", msg)
        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log(msg)
            if (cause?.message != null) {
                CrashlyticsManager.log(cause.message!!)
            }
        }

        // Every known topic is marked unsubscribed, while the keys themselves are kept.
        MqttManager.subscribedToTopicStateMap.keys.map {
            MqttManager.subscribedToTopicStateMap[it] = false
        }

        if (app.isForegrounded) {
            MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap
            MqttManager.isConnectedLiveData().value = false
        }

        MqttManager.lastConnectionFailureTimeMillis = TimelineManager.getDate()?.time
        // Dispatch happens after the state and failure time are updated, so the reset values are
        // already in place.
        MqttManager.dispatchConnectionLost()

        // The loss is reported as a Crashlytics exception only while a network is available;
        // offline losses are only logged.
        if (NetworkUtils.isNetworkAvailable()) {
            CrashlyticsManager.logException(Exception(msg))
        }
    }

    /**
     * Only logs; no delivery state is tracked.
     */
    override fun deliveryComplete(token: IMqttDeliveryToken?) {
        Logger.debug("MQTT", "setCallback: deliveryComplete")
        val msg = "setCallback: deliveryComplete"
        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log(msg)
        }
    }
}
