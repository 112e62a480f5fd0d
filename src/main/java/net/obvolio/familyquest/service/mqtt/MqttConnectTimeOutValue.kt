package net.obvolio.familyquest.service.mqtt

import android.accounts.NetworkErrorException
import android.content.Context
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * Connects to the MQTT broker using the given context and user information.
 *
 * This method creates an MQTT client, connects to the MQTT broker, and sets the callback for
 * received messages, connections, and delivery events. Also, it sets the necessary connection
 * options such as clean session, keep alive interval, MQTT version, user name, password, and max
 * inflight.
 *
 * @param context The application context in which the method is called.
 * @param user The user object containing information about the user making the MQTT connection.
 */
internal suspend fun connectTimeOutValue(user: User, context: Context): Boolean {

    // Reuses the existing client only when all three hold; a different user or a dropped
    // connection falls through and replaces the client below.
    val currentClient = MqttManager.mqttAndroidClient
    if (currentClient != null && currentClient.clientId == user.id && currentClient.isConnected) {

        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log("No need to reconnect again because it is already connected with the same user!")
        }

        Logger.debug(
            tag = "MQTT",
            message = "No need to reconnect again because it is already connected with the same user!"
        )

        // Returns without touching preferences or the network, so a stale token is never checked
        // on this path.
        return true
    }

    // Fails fast before any client is built, so MqttManager.mqttAndroidClient keeps its previous
    // value when offline.
    if (!NetworkUtils.isConnectedToInternet()) {

        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log("There is no internet connection when connect to MQTT broker")
        }

        throw NetworkErrorException("There is no internet connection when connect to MQTT broker")
    }

    // The token doubles as the MQTT password; without it the broker connect cannot authenticate,
    // hence the throw below.
    val mqttFirebaseToken = Preferences.lastPublishedFirebaseAuthenticationToken

    Logger.debug("Last published firebase authentication token is null = ${mqttFirebaseToken == null}")

    if (mqttFirebaseToken == null) {

        throw RuntimeException("Last published firebase authentication token is null")
    }

    return suspendCancellableCoroutine { continuation ->

        /* BEFORE CONNECTING TO THE MQTT BROKER, WE WILL CREATE AN MQTT CLIENT INSTANCE. */
        MqttManager.mqttAndroidClient =
            MqttAndroidClient(context, MqttManager.SERVER_URL, user.id, MemoryPersistence())

        // Reads the field just assigned; the null branch cannot occur unless another thread clears
        // it in between.
        MqttManager.mqttAndroidClient?.let { mqttAndroidClient ->

            /* THIS CALLBACK IS USED FOR RECEIVED MESSAGES, CONNECTIONS, AND DELIVERIES EVENTS. */
            mqttAndroidClient.setCallback(MessageCallback())

            try {

                val mqttConnectOptions = MqttConnectOptions().apply {

                    // Reconnection is left to the caller, which calls this function again and gets
                    // a fresh client each time.
                    isAutomaticReconnect = false

                    // A clean session means the broker keeps no subscriptions across connects, so
                    // topics must be subscribed again after every new connection.
                    isCleanSession = true
                    keepAliveInterval = 60
                    mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
                    // The user id is both the client id and the user name, which is what the reuse
                    // check above compares against.
                    userName = user.id

                    /* WE ALLOW 50 TRANSMISSIONS TO HAPPEN IN PARALLEL WITHOUT WAITING FOR ACKNOWLEDGEMENTS FROM THE BROKER. */
                    maxInflight = 50

                    password = mqttFirebaseToken.toCharArray()
                }

                val actionCallback = ConnectActionListener(
                    mqttAndroidClient,
                    continuation,
                    user,
                    mqttFirebaseToken,
                    mqttConnectOptions
                )

                Logger.debug(
                    tag = "MQTT",
                    message = "A new MQTT connection will be made because: clientId = ${MqttManager.mqttAndroidClient?.clientId}, user.id = ${user.id}, isConnected = ${MqttManager.mqttAndroidClient?.isConnected}"
                )

                // Asynchronous: the coroutine resumes only when ConnectActionListener
                // completes the continuation.
                mqttAndroidClient.connect(mqttConnectOptions, null, actionCallback)

            } catch (e: Exception) {

                Logger.error(e)

                if (MqttManager.logToCrashlytics) {
                    e.message?.let { CrashlyticsManager.log(it) }
                }

                /* WE MUST CHECK THE error code FOR TRACKING PURPOSE */
                if (e is MqttException) {
                    TrackingFirebaseIssuesManager.logMqttException(e)
                }

                // Guards against resuming twice if the action callback already completed the
                // continuation before the throw.
                if (continuation.isCompleted.not()) {

                    CrashlyticsManager.logException(e)
                    continuation.resumeWithException(e)
                }
            }
        }
    }
}
