/*
 * Receives locally broadcast stream messages, turns each into a StreamEvent and forwards it to a
 * single handler. Its companion manages MQTT topic subscriptions for a circle. register installs
 * the handler and the local filter together, and unregister clears both. After that, incoming
 * intents are dropped because the handler is null. The companion's subscribe, resubscribe and
 * unsubscribe build topic paths from circle members and namespaces and hand them to MqttManager,
 * logging rather than rethrowing any failure, while resubscribe serializes its
 * unsubscribe-then-subscribe pair with a shared mutex.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.App
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.getStackTrace
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.MQTTTopic
import net.obvolio.familyquest.service.mqtt.MQTTTopicNamespace
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

class DataStreamReceiver : BroadcastReceiver() {

    /**
     * Set only by register and cleared by unregister; while it is null, onReceive discards every
     * message.
     */
    private var receivedEventHandler: ((StreamEvent) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        if (intent.action == ACTION_MESSAGE_RECEIVED) {
            val messageToStore = intent.extras?.getString("MESSAGE_TO_PUBLISH")
            val topic = intent.extras?.getString("TOPIC")
            // forEach is inline, so this return leaves onReceive itself. A missing message, topic,
            // handler or signed-in user drops the intent.
            arrayOf(
                messageToStore,
                currentUser,
                topic,
                receivedEventHandler
            ).forEach { if (it == null) return }

            // A null from create means the topic and message did not form a known event, and the
            // intent is dropped.
            val mqttEvent = StreamEvent.create(
                topic = topic,
                message = messageToStore
            ) ?: return

            // These two debug state updates are consumed silently and never reach the handler.
            if (mqttEvent.eventType == MQTTEventType.DEBUG_EVENT_ACK_STATE_UPDATED
                || mqttEvent.eventType == MQTTEventType.DEBUG_EVENT_RECEIVING_STATE_UPDATED
            ) {
                return
            }

            // Debug-generated events are logged unless DISABLED is set, and they are never
            // forwarded. Exceptions inside the block are only logged.
            if (mqttEvent.eventType == MQTTEventType.DEBUG_EVENT_GENERATED) {
                try {
                    if (DISABLED) return
                    Logger.debug("Received debug event, message: $messageToStore")

                    val date = TimelineManager.getDate() ?: return
                    mqttEvent.eventPayload["id"] as String
                } catch (e: Exception) {
                    Logger.error(e)
                }
                return
            }
            // The handler was checked non-null earlier in this same call.
            receivedEventHandler!!(mqttEvent)
        }
    }

    /**
     * Registers with the in-process LocalBroadcastManager, so only broadcasts sent through it
     * inside this app arrive. Calling register again replaces the handler.
     */
    fun register(context: Context, action: String = ACTION_MESSAGE_RECEIVED, messageReceivedCallback: (StreamEvent) -> Unit) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, IntentFilter(action))
        receivedEventHandler = messageReceivedCallback
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        receivedEventHandler = null
    }

    companion object {
        private const val DISABLED = false

        /**
         * Prefixed with the package name so the action is specific to this app. It is built when
         * the companion is first used, which needs App.instance to be available.
         */
        val ACTION_MESSAGE_RECEIVED = App.instance.packageName + ".MESSAGE_RECEIVED_FROM_THE_STREAM"

        /**
         * Shared by all callers of resubscribe, so two overlapping resubscribes cannot interleave
         * their unsubscribe and subscribe steps.
         */
        private val resubscribeMutex = Mutex()

        suspend fun subscribe(currentUser: User, circle: Circle) {

            // When offline, this returns without trying and schedules no retry.
            if (!NetworkUtils.isNetworkAvailable()) return

            Logger.debug("subscribe() to mqtt topics for circle ${circle.id}! is being called!")
            subscribe(currentUser, circle, null, MQTTTopicNamespace.namespacesToSubscribeTo())
        }

        suspend fun resubscribe(currentUser: User, circle: Circle) {
            resubscribeMutex.withLock {

                // withLock is inline, so this return exits resubscribe and the lock is still
                // released.
                if (!NetworkUtils.isNetworkAvailable()) return

                Logger.debug("resubscribe() to mqtt topics to circle ${circle.id}! is being called!")
                Logger.debug("Calling unsubscribe from mqtt topics inside resubscribe()")
                unsubscribe(currentUser, circle)

                Logger.debug("Calling subscribe to mqtt topics inside resubscribe()")
                subscribe(currentUser, circle, null, MQTTTopicNamespace.namespacesToSubscribeTo())
            }
        }

        suspend fun unsubscribe(currentUser: User, circle: Circle) {
            unsubscribe(currentUser, circle, namespaces = MQTTTopicNamespace.namespacesToSubscribeTo())
        }

        suspend fun unsubscribeFromAllCircle(currentUser: User) {
            // Circles are unsubscribed one after another; each call completes before the next one
            // begins.
            CircleManager.getAllCirclesImmediately().forEach { circle -> unsubscribe(currentUser, circle) }
        }


        /**
         * Builds topic paths and subscribes to all of them in one MqttManager call. With no
         * watchedUser, as every caller here passes, the list holds the current user's DEBUG_EVENT
         * topic plus one topic per namespace for every other member. For three members and two
         * namespaces that is 1 + 2 × 2 = 5 paths.
         */
        private suspend fun subscribe(currentUser: User, circle: Circle, watchedUser: User? = null, namespaces: List<MQTTTopicNamespace>) {
            coroutineScope {
                val topics = mutableListOf<MQTTTopic>()
                try {
                    if (watchedUser != null) {
                        namespaces.forEach { namespace ->
                            topics.add(MQTTTopic(watchedUser.id, circle.id, namespace))
                        }
                    } else {
                        topics.add(MQTTTopic(currentUser.id, circle.id, MQTTTopicNamespace.DEBUG_EVENT))
                        // Members are compared with equals, so the current user's own namespace
                        // topics are left out.
                        circle.getUsers().filter { u -> u != currentUser }
                            .forEach { u ->
                                namespaces.forEach { namespace ->
                                    topics.add(MQTTTopic(u.id, circle.id, namespace))
                                }
                            }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    // If building the list fails, nothing is subscribed, because this return
                    // leaves the scope before the MqttManager call.
                    return@coroutineScope
                }
                try {
                    // Subscription errors are logged and swallowed, so callers never see a
                    // failure.
                    MqttManager.subscribe(app, currentUser, circle, topics.map { t -> t.path })
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        /**
         * Mirrors the private subscribe but never adds the current user's DEBUG_EVENT topic. With
         * no watchedUser it removes only the other members' namespace topics.
         */
        private suspend fun unsubscribe(currentUser: User, circle: Circle, watchedUser: User? = null, namespaces: List<MQTTTopicNamespace>) {
            // The stack trace is logged to show which caller triggered the unsubscribe.
            Logger.debug("unsubscribe called from circle ${circle.name} stacktrace: ${getStackTrace()}")

            coroutineScope {
                val topics = mutableListOf<MQTTTopic>()
                try {
                    if (watchedUser != null) {
                        namespaces.forEach { namespace ->
                            topics.add(MQTTTopic(watchedUser.id, circle.id, namespace))
                        }
                    } else {
                        circle.getUsers().filter { u -> u != currentUser }
                            .forEach { u ->
                                namespaces.forEach { namespace ->
                                    topics.add(MQTTTopic(u.id, circle.id, namespace))
                                }
                            }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    return@coroutineScope
                }
                try {
                    MqttManager.unsubscribe(topics.map { t -> t.path }, circle)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }
}
