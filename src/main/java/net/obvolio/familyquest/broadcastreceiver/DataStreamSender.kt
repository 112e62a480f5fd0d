/*
 * Turns app events into local broadcast intents bound for MQTT, unpacks those intents again, and
 * manages when the MQTT foreground service is stopped. send takes sendingMutex and runs
 * sendLocked, which drops events that are too far in the future, too old or duplicates, then
 * builds an intent and hands it to sendAndLogMessage. sendInternal reads the same extras keys
 * back, routes a service-ready signal into startMqttServiceChannel, and otherwise suspends while
 * sendInternalBody runs on the MQTT executor. The stop of the foreground service is a single Timer
 * that is replaced on every reschedule, and nextDateTimeToCancelForegroundService records when it
 * fires. Member states and circles are cached in fields: addMemberStatesObserver keeps
 * memberStates current, and lookups reload from the managers when a key is missing.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.Intent
import androidx.lifecycle.Observer
import java.util.Date
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.StickyNotificationManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.AppExecutors
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.MemberState
import net.obvolio.familyquest.app.data.database.entity.SentEvent
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.cancelThenPurge
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.MQTTTopicNamespace
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * Sends data to MQTT through local broadcast intents and manages
 * the lifecycle of the MQTT foreground service.
 */
object DataStreamSender {

    /**
     * sendInternal compares the incoming action to this name; for that action the boolean extra
     * under KEY_MQTT_SERVICE_READY is forwarded to startMqttServiceChannel.
     */
    private const val ACTION_MQTT_SERVICE_READY = "ACTION_MQTT_SERVICE_READY"
    private const val KEY_MQTT_SERVICE_READY = "mqttServiceReady"

    /** Delay set to 3 minutes */
    private const val DELAY_TO_STOP_MOVING_FOREGROUND_SERVICE = 3 * 60 * 1000L
    /**
     * 20 seconds. This is the default delay in cancelMqttForegroundServiceAfterDelay and the lower
     * bound on the remaining delay in cancelMQTTForegroundService.
     */
    const val DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE = 20 * 1000L

    /**
     * Window for speed-type events: a repeat of the same message is dropped while it is strictly
     * less than 180000 ms after the previous sent one.
     */
    private const val TIME_DIFFERENCE_TO_SKIP_SAME_LOCATIONS_MILLIS = 3 * 60 * 1000L // 3 minutes

    private const val initialConnectIntervalMillis = 500.0
    private const val maxRetryIntervalMillis = 64000L
    private const val intervalMultiplier = 1.5f
    private const val skipFromSenderCoroutine = true

    /**
     * Returned by sendLocked when an event is dropped instead of broadcast, so callers see false.
     */
    private const val DISABLED = false

    internal var numberOfFailedEventSend = 0
    /**
     * Cache of member states, replaced wholesale by the LiveData observer or by a reload in
     * getMemberState when a lookup misses.
     */
    private var memberStates: List<MemberState>? = null
    private var memberStatesObserver: Observer<List<MemberState>?>? = null
    /**
     * Cache for checkCurrentUserHasCircle, reloaded only when a lookup misses.
     */
    private var userCircles: List<Circle>? = null

    /**
     * Epoch millis, on the timeline clock, at which the scheduled stop should fire.
     * cancelMQTTForegroundService reads it so a new event does not shorten a stop that is already
     * further away.
     */
    var nextDateTimeToCancelForegroundService: Long? = null
    internal val sendingInternalMutex = Mutex()
    /**
     * Serializes send, so at most one sendLocked runs at a time, including its skip checks and the
     * hand-off.
     */
    private val sendingMutex = Mutex()
    /**
     * Unlimited capacity, so trySend in onMqttServiceReadyToPublishData never fails for lack of
     * room.
     */
    internal val startMqttServiceChannel = Channel<Boolean>(Channel.UNLIMITED)
    /**
     * A java.util.Timer cannot schedule again once cancelled, so
     * cancelMqttForegroundServiceAfterDelay replaces this instance on every call.
     */
    private var stopMqttServiceTimer = Timer()
    private var numberOfWaitingEventsToBeSent = AtomicLong(0L)
    private var stopMovingServiceTimer = Timer()
    /**
     * The query is obtained once, when the object is first accessed; the observer methods attach
     * to and detach from this same LiveData.
     */
    private val memberStatesLiveData = AppDatabase.getInstance().memberStateDao().all()
    internal var isSentLastEvent = true

    /**
     * Handles a local broadcast intent carrying data to publish over MQTT.
     */
    internal suspend fun sendInternal(intent: Intent?): Boolean {
        // A null intent or an intent without an action is rejected with false before anything else
        // is read.
        if (intent == null) return false
        val action: String = intent.action ?: return false

        try {
            // Ready signal path. It returns true only when extras exist and contain the key;
            // missing extras or a missing key give false.
            if (action == ACTION_MQTT_SERVICE_READY) {
                if (intent.extras != null && !intent.extras!!.containsKey(KEY_MQTT_SERVICE_READY)) {
                    return false
                }

                if (intent.extras != null) {
                    onMqttServiceReadyToPublishData(
                        intent.extras!!.getBoolean(
                            KEY_MQTT_SERVICE_READY
                        )
                    )
                    return true
                }
                return false
            }

            // Each action name maps to a topic namespace. Unknown actions and disabled namespaces
            // are rejected.
            val mqttTopicNamespace = MQTTTopicNamespace.getByLocalBroadcastActionName(action)

            if (mqttTopicNamespace == null || !mqttTopicNamespace.enabled) {
                return false
            }

            // USER_ID, MESSAGE_TO_PUBLISH, eventType and time are required; CIRCLE_ID may be
            // absent and stays null.
            val userId = intent.extras?.getString("USER_ID") ?: return false
            val circleId = intent.extras?.getString("CIRCLE_ID")

            val message =
                intent.extras?.getString("MESSAGE_TO_PUBLISH") ?: return false

            val eventTypeString =
                intent.extras?.getString("eventType") ?: return false

            // Bundle.getLong returns 0 for a missing key, so this only returns false when the
            // extras themselves are null.
            val time =
                intent.extras?.getLong("time") ?: return false

            // containsKey is checked first because getLong would turn a missing contextId into 0
            // instead of null.
            val contextId: Long? =
                if (intent.extras?.containsKey("contextId") == true)
                    intent.extras?.getLong("contextId")
                else
                    null

            val contextType: ContextType? =
                if (intent.extras?.containsKey("contextType") == true) {
                    val contextTypeId = intent.extras?.getInt("contextType")
                    // The containsKey check means extras exist, so getInt yields a value; getById
                    // maps that id back to its ContextType.
                    ContextType.getById(contextTypeId!!)
                } else {
                    null
                }

            // valueOf throws for a name that is not a constant; the catch below turns that into
            // false.
            val eventType = MQTTEventType.valueOf(eventTypeString)
            // A missing isResend extra counts as a first send.
            val isResend = intent.extras?.let {
                if (it.containsKey("isResend")) {
                    it.getBoolean("isResend")
                } else {
                    false
                }
            } ?: false
            val date = Date(time)

            // Only logs the full message for resends. If contextType is present without contextId,
            // the assertion throws and the catch returns false.
            if (isResend && contextType != null) {
                val fullMessage = StreamEvent.createFullMessage(
                    time = time,
                    contextId = contextId!!,
                    contextType = contextType,
                    messageData = message
                )
                Logger.debug("Pending message will be sent: $fullMessage")
            }

            Logger.debug("Initialize sending message using MQTT-> date: $date, circleId = $circleId, message = $message")
            // The caller stays suspended until sendInternalBody resumes this continuation; the
            // publish itself runs on the MQTT executor, not the caller's dispatcher, so if that
            // path never resumes the continuation the caller waits until cancelled.
            return suspendCancellableCoroutine { continuation ->
                app.launch(AppExecutors.mqttExecutor.asCoroutineDispatcher()) {
                    // contextId and contextType are passed in Ref.ObjectRef holders rather than as
                    // plain values, together with the continuation that this call must resume.
                    sendInternalBody(
                        message,
                        circleId,
                        date,
                        isResend,
                        continuation,
                        Ref.ObjectRef<Long?>().apply { element = contextId },
                        Ref.ObjectRef<ContextType?>().apply { element = contextType },
                        userId,
                        mqttTopicNamespace,
                        time,
                        eventType,
                        eventTypeString,
                    )
                }
            }
        } catch (ex: Exception) {
            // Only exceptions thrown before the coroutine is launched reach here; failures inside
            // the launched coroutine belong to the app scope, not this try.
            Logger.error(ex)
            return false
        }
    }

    /**
     * Returns true at once when the app may run background services. Otherwise it waits in a
     * coroutineScope, so any children that startMqttForegroundServiceWhenInBackground launches
     * finish before the result is returned.
     */
    internal suspend fun startMqttForegroundServiceIfNeeded(): Boolean {
        val canRunBackgroundService = app.canRunBackgroundService()
        if (canRunBackgroundService) {
            Logger.debug("App is in foreground so no need to run a foreground service!")
            return true
        }

        return coroutineScope {
            startMqttForegroundServiceWhenInBackground()
        }
    }

    /**
     * Picks how long to keep the MQTT foreground service alive after an event, then schedules the
     * stop. Nothing is scheduled while the location accuracy sticky notification is enabled.
     */
    internal fun cancelMQTTForegroundService(eventType: MQTTEventType, messageData: String) {
        if (StickyNotificationManager.isLocationAccuracyStickyNotificationEnabled) {
            return
        }

        // Speed is parsed only from location updates; every other event type is treated as not
        // moving.
        val speedKilometerPerHour = if (eventType == MQTTEventType.LOCATION_UPDATED) {
            StreamEvent.getSpeedFromMessageData(messageData)
        } else {
            null
        }

        // Example: 25 km/h is above 10, so the delay is 180000 ms. At exactly 10 km/h the other
        // branch is taken. Otherwise, with a stop due at now+60000 the delay stays 60000; with a
        // stop already past due, the negative remainder is raised to 20000.
        val delayMillis = if (speedKilometerPerHour != null && speedKilometerPerHour > 10f) {
            DELAY_TO_STOP_MOVING_FOREGROUND_SERVICE
        } else {
            if (nextDateTimeToCancelForegroundService != null) {
                val currentTime = (TimelineManager.getDate() ?: Date()).time
                (nextDateTimeToCancelForegroundService!! - currentTime).coerceAtLeast(
                    DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE
                )
            } else {
                DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE
            }
        }
        cancelMqttForegroundServiceAfterDelay(delayMillis)
    }

    /**
     * Each call cancels any pending stop and restarts the countdown. With no argument the delay is
     * 20000 ms.
     */
    fun cancelMqttForegroundServiceAfterDelay(delayMillis: Long? = null) {
        val delay = delayMillis ?: DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE
        stopMqttServiceTimer.cancelThenPurge()
        stopMqttServiceTimer = Timer()
        stopMqttServiceTimer.schedule(CancelMqttForegroundServiceAfterDelayTask(), delay)
        val currentTime = (TimelineManager.getDate() ?: Date()).time
        // Uses the timeline date and falls back to the device clock, matching the clock that
        // cancelMQTTForegroundService reads.
        nextDateTimeToCancelForegroundService = currentTime + delay
    }

    private fun onMqttServiceReadyToPublishData(mqttServiceReady: Boolean) {
        Logger.debug("Offering mqttServiceReady = $mqttServiceReady")
        // Non-suspending, so it can be called from sendInternal without waiting for a consumer.
        startMqttServiceChannel.trySend(mqttServiceReady)
    }

    /**
     * Returns true when the event duplicates or is superseded by an already-sent one; the rule
     * depends on the event type, and types not listed are never skipped.
     */
    private suspend fun shouldSkipSendingMessage(
        userId: String,
        circleId: String,
        message: String,
        eventType: MQTTEventType,
        time: Long,
    ): Boolean {
        when (eventType) {
            // One-off events are skipped only on an exact match: same user, circle, message and
            // time, already stored with status sent.
            MQTTEventType.CHECK_IN_UPDATED,
            MQTTEventType.BATTERY_LOW,
            MQTTEventType.PLACE_ENTERED,
            MQTTEventType.PLACE_EXITED -> {
                if (SentEventsManager.getBy(userId, circleId, message, time, SentEvent.STATUS_SENT) != null) {
                    return true
                }
            }

            // State events are skipped if any event of the same type was sent after this time,
            // because a newer state already went out. They are also skipped if the nearest one
            // sent at or before this time carries an identical message, meaning the state has not
            // changed.
            MQTTEventType.WIFI_STATE_UPDATED,
            MQTTEventType.BATTERY_SAVER_MODE_UPDATED,
            MQTTEventType.BATTERY_OPTIMIZATION_STATE_UPDATED,
            MQTTEventType.BATTERY_STATE_UPDATED,
            MQTTEventType.LOCATION_SHARING_UPDATED,
            MQTTEventType.PHYSICAL_ACTIVITY_PERMISSION_UPDATED,
            MQTTEventType.DATA_SHARING_UPDATED -> {
                val sentEvent = SentEventsManager.getMostRecentSentEventAfterTime(
                    userId,
                    circleId,
                    eventType,
                    time
                )
                if (sentEvent != null) {
                    return true
                } else {
                    val firstSentEventBeforeItBeforeAndSameMessage =
                        SentEventsManager.getNearestSentEventBeforeTimeIncluded(
                            userId,
                            circleId,
                            eventType,
                            time
                        )
                    if (firstSentEventBeforeItBeforeAndSameMessage != null &&
                        message == firstSentEventBeforeItBeforeAndSameMessage.message
                    ) {
                        return true
                    }
                }
            }

            MQTTEventType.SPEED_LIMIT,
            MQTTEventType.HIGH_SPEED_LIMIT,
            MQTTEventType.HARD_BRAKING,
            MQTTEventType.RAPID_ACCELERATION -> {
                // We don't want for speed reports to send in 3 minutes time different on same message
                val sentEvent = SentEventsManager.getNearestSentEventBeforeTimeIncluded(
                    userId,
                    circleId,
                    eventType,
                    time
                )
                if (sentEvent != null) {
                    // Example: same message sent at 10:00:00; a new one at 10:02:00 gives 120000 <
                    // 180000 and is skipped, while one at 10:03:00 gives exactly 180000 and is
                    // sent.
                    val timeDiff = time - sentEvent.time
                    if (message == sentEvent.message && timeDiff < TIME_DIFFERENCE_TO_SKIP_SAME_LOCATIONS_MILLIS) {
                        return true
                    }
                }
            }

            else -> { // No-op
            }
        }

        return false
    }

    suspend fun send(
        actionName: String,
        targetUserId: String,
        circleId: String?,
        eventType: MQTTEventType,
        time: Long,
        contextId: Long?,
        contextType: ContextType?,
        message: String,
        resend: Boolean = false,
    ): Boolean {
        // Any Throwable from sendLocked is logged with its stack trace and reported to
        // Crashlytics, and the call returns false instead of throwing.
        return sendingMutex.withLock {
            try {
                sendLocked(actionName, targetUserId, circleId, eventType, time, contextId, contextType, message, resend)
            } catch (ex: Throwable) {
                val errorMessage = ex.stackTraceToString()
                Logger.error(
                    Exception(
                        errorMessage
                    )
                )
                CrashlyticsManager.logException(
                    java.lang.Exception(
                        errorMessage
                    )
                )
                false
            }
        }
    }

    private suspend fun sendLocked(
        action: String,
        userId: String,
        circleId: String?,
        eventType: MQTTEventType,
        time: Long,
        contextId: Long?,
        contextType: ContextType?,
        message: String,
        isResend: Boolean = false,
    ): Boolean {
        val type = MQTTEventType.valueOf(eventType.name)
        // When the timeline date is unknown, the config refresh and both time-window checks are
        // bypassed entirely.
        val currentDate = TimelineManager.getDate()

        // Time checks only run when the timeline date is known
        if (currentDate != null) {
            val currentTime = currentDate.time

            try {
                // Refreshes the app configuration when the last fetch was more than 15 minutes
                // (900000 ms) ago. A failure is only logged and sending continues.
                if (currentTime - Preferences.getLastCallingAppConfigTimeTime() > 15 * 60 * 1000L) {
                    AppConfig.pullConfigurations()
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }

            // An event timestamped more than one minute ahead of the timeline clock is dropped
            // after logging clock diagnostics and pulling the configuration again.
            if (time - currentTime > DateUtils.ONE_MINUTE_IN_MILLIS) {
                CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
                CrashlyticsManager.log("TimelineManager.getDate() = $currentDate")
                CrashlyticsManager.log("Date() = ${Date()}")
                CrashlyticsManager.log("Event timestamp = ${Date(time)}")
                CrashlyticsManager.log("Event which come from the future is = $eventType, message: $message, resend: $isResend")
                val timeData = Preferences.lastRegisteredTimeData
                val systemClock = timeData?.systemClock
                val utcTime = timeData?.utcTime
                val unixTime = timeData?.unixTime

                CrashlyticsManager.log("TimeData is:1- System clock = $systemClock \n 2- UTC time= $utcTime \n 3- Unix time = $unixTime")
                CrashlyticsManager.log("DataStreamSender received an event from the future!")
                val exception = Exception("DataStreamSender received an event from the future!")
                CrashlyticsManager.logException(exception)
                Logger.error(exception)
                try {
                    AppConfig.pullConfigurations()
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
                return DISABLED
            }

            val timeDiffMillis = currentTime - time
            // 86400000 ms. Example: an event from 25 hours ago is dropped the same way as a future
            // one; it is not broadcast.
            if (timeDiffMillis > 1000L * 60 * 60 * 24) { // one day
                CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
                CrashlyticsManager.log("TimelineManager.getDate() = $currentDate")
                CrashlyticsManager.log("Date() = ${Date()}")
                CrashlyticsManager.log("Event timestamp = ${Date(time)}")
                CrashlyticsManager.log("it is old time = $eventType, message: $message, resend: $isResend")

                val timeData = Preferences.lastRegisteredTimeData
                val systemClock = timeData?.systemClock
                val utcTime = timeData?.utcTime
                val unixTime = timeData?.unixTime
                CrashlyticsManager.log("TimeData is:1- System clock = $systemClock \n 2- UTC time= $utcTime \n 3- Unix time = $unixTime")

                val exception = Exception(
                    "DataStreamSender received an event that had" +
                            " triggered more than 1 day!, current time = ${Date(currentTime)}, event time = ${Date(time)}, Resend ${isResend}"
                )
                CrashlyticsManager.logException(exception)

                try {
                    AppConfig.pullConfigurations()
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
                return DISABLED
            }
        }

        // Duplicate checks need a circle, so events without a circleId always go on to be
        // broadcast.
        if (circleId != null) {
            val shouldSkipMessage = shouldSkipSendingMessage(userId, circleId, message, type, time)
            if (shouldSkipMessage) {
                Logger.debug("message $message with event $type at ${Date(time)} for circle $circleId is skipped!")

                // if it's previously pending message should delete.
                if (isResend) {
                    Logger.debug("message is pending & skipped! -> we need to delete it from db.")
                    SentEventsManager.deleteBy(userId, circleId, message, time)
                }

                return DISABLED
            }
        }

        // The extras keys must match the ones sendInternal reads. contextId and contextType are
        // added only when non-null, so sendInternal's containsKey checks give null again, and
        // contextType travels as its integer id.
        val newIntent = Intent(action)
        newIntent.putExtra("USER_ID", userId)
        if (circleId != null) {
            newIntent.putExtra("CIRCLE_ID", circleId)
        }
        newIntent.putExtra("eventType", eventType.name)
        newIntent.putExtra("MESSAGE_TO_PUBLISH", message)
        newIntent.putExtra("time", time)
        newIntent.putExtra("isResend", isResend)
        contextId?.let {
            newIntent.putExtra("contextId", contextId)
        }

        contextType?.let {
            newIntent.putExtra("contextType", contextType.contextTypeId)
        }

        // sendAndLogMessage runs on the Default dispatcher while sendingMutex is still held by
        // send, so the next send waits for it.
        return withContext(Dispatchers.Default) {
            return@withContext sendAndLogMessage(newIntent, time, message, isResend, circleId)
        }
    }

    /**
     * Looks up the cache first. On a miss it reloads every member state and searches again,
     * returning null if the pair is still absent.
     */
    private suspend fun getMemberState(userId: String, circleId: String): MemberState? {
        var memberState = memberStates?.find { it.userId == userId && it.circleId == circleId }
        if (memberState != null) {
            return memberState
        }

        memberStates = MemberStateManager.getMemberStatesAllImmediately()

        memberState = memberStates?.find { it.userId == userId && it.circleId == circleId }

        return memberState
    }

    /**
     * Same cache-then-reload pattern as getMemberState, using the full circle list.
     */
    internal suspend fun checkCurrentUserHasCircle(circleId: String?): Boolean {
        var circle = userCircles?.find { it.id == circleId }
        if (circle != null) {
            return true
        }

        userCircles = CircleManager.getAllCirclesImmediately()
        circle = null
        if (userCircles != null) {
            circle = userCircles!!.find { it.id == circleId }
        }
        return circle != null
    }

    /**
     * Fire-and-forget: it launches in the app scope and returns before the broadcast is emitted.
     */
    fun sendMqttServiceReadyLocalBroadcast(mqttServiceReady: Boolean) {
        app.launch {
            emitMqttServiceReadyLocalBroadcast(mqttServiceReady)
        }
    }

    /**
     * observeForever delivers updates until the observer is removed; LiveData rejects registration
     * off the main thread, and such an exception is caught and reported here. Each call replaces
     * the stored reference, so only the latest observer can be removed.
     */
    fun addMemberStatesObserver() {
        try {
            memberStatesObserver = Observer { value -> memberStates = value }
            memberStatesLiveData.observeForever(memberStatesObserver!!)
            Logger.debug("Member States observer has been initialized")
        } catch (ex: Exception) {
            Logger.error(ex)
            CrashlyticsManager.logException(ex)
        }
    }

    /**
     * Detaches the stored observer but leaves memberStates at its last value, so lookups still use
     * it until a miss forces a reload.
     */
    fun removeMemberStatesObserver() {
        try {
            memberStatesObserver?.let {
                memberStatesLiveData.removeObserver(it)
                Logger.debug("Member States observer has been removed")
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            CrashlyticsManager.logException(ex)
        }
    }
}
