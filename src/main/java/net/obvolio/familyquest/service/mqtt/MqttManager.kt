/*
 * Keeps one shared Paho MQTT Android client for the app and wraps its connect, disconnect,
 * publish, subscribe and unsubscribe calls as suspend functions. Most public operations take a
 * mutex and run the client step under a timeout. When that timeout is hit, they log a Crashlytics
 * exception instead of throwing. Publishing calls connect first and then turns the client's
 * callback into a coroutine result. Subscribing expects a connection to be open already.
 * Registered listeners get connection-lost and background-message notifications dispatched from
 * this object.
 */
package net.obvolio.familyquest.service.mqtt

import android.accounts.NetworkErrorException
import android.content.Context

import androidx.lifecycle.MutableLiveData

import java.nio.charset.Charset

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familyquest.callback.MQTTActionListener
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Logger

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttException

object MqttManager {

    /**
     * The default topic of the private publish, used when no topic path is passed.
     */
    private const val TOPIC = "msg/entry/"
    /**
     * QoS 1 means at-least-once delivery, so a broker may hand the same message to a subscriber
     * more than once.
     */
    private const val QOS = 1
    /**
     * Published messages are retained, so the broker keeps the last one per topic and sends it to
     * each new subscriber.
     */
    private const val RETAINED_MESSAGE = true
    private const val KEEP_ALIVE_INTERVAL = 60
    private val charsetUTF8 = Charset.forName("UTF-8")
    internal var mqttAndroidClient: MqttAndroidClient? = null

    private const val TAG = "MQTT"
    private const val DISABLED = false
    private const val BACKOFF_MIN_WAIT_MILLIS = 2000
    var subscribedToTopicStateMap = HashMap<String, Boolean>()
    var subscribedToTopicStateLiveData = MutableLiveData<HashMap<String, Boolean>>(hashMapOf())
    private val connectedLiveData = MutableLiveData<Boolean>()
    fun isConnectedLiveData() = connectedLiveData
    var lastConnectionFailureTimeMillis: Long? = null
    private const val skipFromConnectCoroutine: Boolean = true

    /**
     * subMutex is shared by subscribe and unsubscribe, so the two never overlap. pubMutex puts
     * publishes in a queue, one at a time. connectDisconnectMutex keeps connect and disconnect
     * from running together.
     */
    private val subMutex = Mutex()
    private val pubMutex = Mutex()
    private val receivedMessageInBackgroundMutex = Mutex()
    private val connectDisconnectMutex = Mutex()

    internal var logToCrashlytics = false

    /**
     * Duplicates are kept out by addConnectionStateListener, so each listener is notified once per
     * event.
     */
    internal val mqttActionListeners = mutableListOf<MQTTActionListener>()

    /** Setting: the broker to use in place of the host above, e.g. `-Dfamilyquest.mqttUrl=tcp://127.0.0.1:1883`. */
    internal val SERVER_URL
        get() = System.getProperty("familyquest.mqttUrl") ?: ("ssl://" + ApiClient.hostUrlForMQTT)

    fun addConnectionStateListener(mqttActionListener: MQTTActionListener) {
        if (mqttActionListeners.contains(mqttActionListener)) {
            return
        }

        mqttActionListeners.add(mqttActionListener)
    }

    fun removeConnectionStateListener(mqttActionListener: MQTTActionListener) {
        if (mqttActionListeners.remove(mqttActionListener)) {
            Logger.debug("Removed mqtt connection state listener successfully.")
        } else {
            Logger.debug("mqtt connection state listener removal failed.")
        }
    }

    /**
     * Returns true only when a client exists, its clientId equals the user's id, and it reports a
     * live connection. A client belonging to another user counts as not connected.
     */
    fun isConnected(user: User): Boolean {

        mqttAndroidClient?.apply {
            if (clientId == user.id) {
                return isConnected
            }
        }

        return false
    }

    /**
     * A result of null (20-second timeout) or false both count as a timeout here. Either way the
     * failure is only logged and the call returns normally, so callers must check connected()
     * themselves.
     */
    suspend fun connect(context: Context, user: User) {
        Logger.debug("Connect to mqtt called by Thread '${Thread.currentThread().name}")
        connectDisconnectMutex.withLock {
            val result = withTimeoutOrNull(20 * 1000L) {
                connectTimeOutValue(user, context)
            }
            if (result != true) {
                if (app.isForegrounded) {
                    CrashlyticsManager.logException(Exception("Timeout error when connect to mqtt app is in foreground"))
                } else {
                    CrashlyticsManager.logException(Exception("Timeout error when connect to mqtt app is in background"))

                }
            }
        }
    }

    internal fun dispatchConnectionLost() {
        mqttActionListeners.forEach { listener ->
            listener.onMQTTConnectionLost()
        }
    }

    /**
     * Dispatches the background message callback to all listeners.
     * Checks if [receivedMessageInBackgroundMutex] is locked.
     * (if yes, no need to call again.)
     * Locks receivedMessageInBackgroundMutex and runs the block.
     * Then, unlocks it.*/
    internal suspend fun dispatchMessageReceivedInBackground() {
        // A call that finds the mutex held is dropped rather than queued. While listeners are
        // running, further triggers add no extra round of notifications.
        if (receivedMessageInBackgroundMutex.isLocked) return
        receivedMessageInBackgroundMutex.withLock {
            mqttActionListeners.forEach { listener ->
                listener.onMessageReceivedInBackground()
            }
        }
    }

    /**
     * The connection check happens before taking the lock, so an already closed client returns at
     * once without waiting on a running connect. Only a null result (10-second timeout) is logged.
     */
    suspend fun disconnect() {
        if (connected().not()) return
        connectDisconnectMutex.withLock {
            val result = withTimeoutOrNull(10 * 1000L) {
                disconnectTimeOutValue()
            }
            if (result == null) {
                if (app.isForegrounded) {
                    CrashlyticsManager.logException(Exception("Timeout error when disconnect from mqtt app is in foreground"))
                } else {
                    CrashlyticsManager.logException(Exception("Timeout error when disconnect from mqtt app is in background"))
                }
            }
        }
    }

    /**
     * If disconnect throws, the method returns without reconnecting. It also returns silently when
     * there is no currentUser.
     */
    suspend fun reConnect() {
        try {
            disconnect()
        } catch (e: java.lang.Exception) {
            Logger.error(e)
            return
        }
        try {
            val user = currentUser ?: return
            connect(app, user)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    internal fun connected(): Boolean {
        return (mqttAndroidClient?.isConnected) ?: false
    }

    /**
     * The lock order is pubMutex, then connectDisconnectMutex inside connect. If connect timed
     * out, the private publish throws IllegalStateException, which gets wrapped as
     * MQTTPublishException. NetworkErrorException is rethrown unwrapped.
     */
    suspend fun publish(context: Context, user: User, payload: String, topic: MQTTTopic): Boolean {
        if (pubMutex.isLocked) {
            Logger.debug("Mutex Locked!")
        }

        pubMutex.withLock {
            Logger.debug("Thread '${Thread.currentThread().name}' got the lock!")
            try {
                connect(context, user)
                // The return inside withLock still releases pubMutex, because withLock unlocks in
                // a finally block.
                return publish(payload, topic.path).also {
                    Logger.debug("Thread '${Thread.currentThread().name}' frees the lock!")
                }
            } catch (e: Exception) {
                Logger.debug("Thread '${Thread.currentThread().name}' frees the lock because of an error ${e.toStackTrance()}!")
                if (e is NetworkErrorException) {
                    throw e
                }
                throw MQTTPublishException(e)
            }
        }
    }

    /**
     * Does not connect first; the private subscribe throws IllegalStateException if there is no
     * connection. On a 20-second timeout, subscribeDisconnect is launched on app and not awaited,
     * so this method returns while that cleanup may still be running.
     */
    suspend fun subscribe(context: Context, user: User, circle: Circle, topics: List<String>) {
        if (subMutex.isLocked) {
            Logger.debug("subscribe() to mqtt topics for circle ${circle.id}! is being called in main subscribe method")
        }
        subMutex.withLock {
            val result = withTimeoutOrNull(20 * 1000L) {
                subscribeTimeOutValue(circle, context, user, topics)
            }
            if (result == null) {
                CrashlyticsManager.logException(Exception("Timeout error when subscribe to mqtt broker"))
                app.launch {
                    subscribeDisconnect()
                }
            }
        }
    }

    /**
     * Completion on the success path is left to MqttPublishCallback, which is given both the
     * payload and the continuation.
     */
    private suspend fun publish(payload: String, topic: String = TOPIC): Boolean {
        if (connected().not()) {
            throw IllegalStateException("You should connect to MQTT before publishing a message!")
        }

        return suspendCancellableCoroutine { continuation ->
            try {
                val encodedPayload: ByteArray = payload.toByteArray(charsetUTF8)

                mqttAndroidClient?.publish(topic, encodedPayload, QOS, RETAINED_MESSAGE, null, MqttPublishCallback(payload, continuation))

            } catch (e: Exception) {
                Logger.error(e)
                // Checking isCompleted keeps the continuation from being resumed a second time if
                // the callback already completed it. A second resume would throw.
                if (continuation.isCompleted.not()) {
                    if (e is MqttException) {
                        TrackingFirebaseIssuesManager.logMqttException(e)
                    } else {
                        CrashlyticsManager.logException(e)
                    }
                    continuation.resumeWithException(MQTTPublishException(e))
                }
            }
        }
    }

    /**
     * The continuation is handed to SubscribeActionCallback, which completes the subscription
     * result.
     */
    internal suspend fun subscribe(topics: List<String>, circle: Circle): Unit {
        if (connected().not()) {
            throw IllegalStateException("Can not subscribe to a topic in MQTT broker before making a connection!")
        }
        suspendCoroutine<Unit> { continuation ->

            mqttAndroidClient?.apply {
                try {
                    val actionCallback = SubscribeActionCallback(circle, continuation)

                    // Checked again because the connection can drop after the first check. In that
                    // case the call resumes with Unit and subscribes to nothing.
                    if (connected().not()) {
                        continuation.resume(Unit)
                    } else {
                        // One QoS entry per topic, as the Paho call expects. For example, three
                        // topics give [1, 1, 1].
                        val qoss = IntArray(topics.size) { QOS }
                        Logger.debug(TAG, "MQTT Sub/Unsub -> Trying to subscribe to circle: $circle")
                        subscribe(topics.toTypedArray(), qoss, null, actionCallback)
                    }
                } catch (e: Exception) {
                    if (e is MqttException) {
                        TrackingFirebaseIssuesManager.logMqttException(e)
                    } else {
                        CrashlyticsManager.logException(e)
                    }
                    Logger.error(e)
                    continuation.resumeWithException(MQTTSubscribeException(e))
                }
            }
        }
    }

    /**
     * Returns without doing anything when not connected. On a 10-second timeout, disconnectMqtt is
     * launched on app without being awaited.
     */
    suspend fun unsubscribe(topics: List<String>, circle: Circle) {
        if (connected().not()) return

        subMutex.withLock {
            val result = withTimeoutOrNull(10 * 1000L) {
                unsubscribeFromTopics(topics, circle)
            }
            if (result == null) {
                CrashlyticsManager.logException(Exception("Timeout error when unsubscribe to mqtt broker"))
                app.launch {
                    disconnectMqtt()
                }
            }
        }
    }

    /**
     * Only sets logToCrashlytics to false. Any code that reads the flag sees the change from then
     * on.
     */
    fun disableLoggingToCrashlytics() {
        logToCrashlytics = false
    }

    fun enableLoggingToCrashlytics() {
        logToCrashlytics = true
    }

    /**
     * Each wrapper keeps the original failure as its cause, so callers can catch one type per
     * operation and still inspect the underlying MqttException or other error.
     */
    class MQTTPublishException(cause: Throwable) : Exception(cause)
    class MQTTSubscribeException(cause: Throwable) : Exception(cause)
    class MQTTUnsubscribeException(cause: Throwable) : Exception(cause)
}
