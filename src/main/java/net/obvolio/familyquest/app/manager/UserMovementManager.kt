/*
 * Tracks the user's physical movement through Google Play activity-transition updates and applies
 * each movement change to app state: a saved preference, the MQTT message context, member state in
 * every active circle, the idle location and the background location request. Transitions arrive
 * through a broadcast PendingIntent aimed at ActivityTransitionReceiver, and
 * dispatchUserMovementChange is the shared entry for those and for manual providers. Changes run
 * one at a time under a mutex and are filtered against the timeline clock and the last stored
 * entered activity. Physical-activity permission changes are also written to member states and
 * published as an event per unlocked circle. Starting recreates the PendingIntent, and a
 * successful stop cancels it.
 */
package net.obvolio.familyquest.app.manager

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.broadcastreceiver.ActivityTransitionReceiver
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.MqttEventManager
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object UserMovementManager {
    /**
     * The action is part of the intent's identity, so with the same receiver component and request
     * code 0 every call to createPendingIntent resolves to the same PendingIntent.
     */
    private val INTENT_ACTION = app.packageName + ".ACTION_PROCESS_ACTIVITY_TRANSITIONS"
    /**
     * Minutes, compared with a strict greater-than: a last location 16 minutes old triggers the
     * idle dispatch, one exactly 15 minutes old does not.
     */
    private const val MAX_TIME_ALLOWED_NO_UPDATE_LOCATION = 15

    /**
     * Reassigned on every start, so an intent cancelled by a successful stop is never reused for a
     * new registration.
     */
    internal var userMovementPendingIntent: PendingIntent
        private set
    private val activityRecognitionClient: ActivityRecognitionClient
    private val dispatchUserMovementMutex = Mutex();
    /**
     * Serializes the body of onUserMovingActivityChanged so that the preference read, the
     * preference write and the context-id increment of two events never interleave.
     */
    private val mutexOnSendingChanges = Mutex()

    /**
     * Runs on first access to the object, so the PendingIntent and client exist before any start
     * or stop call.
     */
    init {
        userMovementPendingIntent = createPendingIntent()
        activityRecognitionClient = ActivityRecognition.getClient(app)
    }

    // With FLAG_UPDATE_CURRENT this gives the live intent, or a new one once the old was cancelled.
    private fun createPendingIntent(): PendingIntent {
        val intent = Intent(app, ActivityTransitionReceiver::class.java).apply {
            action = INTENT_ACTION
        }
        // From API 31 a mutability flag must be given; a mutable intent lets the system add the
        // transition result extras to the broadcast it delivers.
        return PendingIntent.getBroadcast(
                app,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Call before stopTrackingUserModeMovement; stop removes updates registered with the
     * PendingIntent held at that moment.
     */
    fun startTrackingUserActivityTransitions() = requestActivityUpdatesHandler()

    fun stopTrackingUserModeMovement() = removeActivityUpdatesHandler()

    private fun requestActivityUpdatesHandler() {
        try {
            // Recreated first because a previous stop may have cancelled the held intent, and a
            // cancelled PendingIntent cannot be registered again.
            userMovementPendingIntent = createPendingIntent()
            // The request is asynchronous: a failure reported later only reaches the failure
            // listener and is logged, with no retry; the catch covers only exceptions thrown while
            // building or submitting the request.
            activityRecognitionClient.requestActivityTransitionUpdates(
                    provideTransitionsRequest(),
                    userMovementPendingIntent
            )
                .addOnSuccessListener { Logger.debug("Successfully requested Detected activity updates") }
                .addOnFailureListener { Logger.debug("Requesting Detected activity updates failed to start") }
        } catch (ex: Exception) {
            Logger.error(ex)
            CrashlyticsManager.logException(Exception("Error inside requestActivityUpdatesHandler", ex))
        }
    }

    /**
     * Four activity types, each with an exit and an enter transition, give a request of eight
     * transitions.
     */
    private fun provideTransitionsRequest(): ActivityTransitionRequest {
        val activities = listOf(
                DetectedActivity.IN_VEHICLE,
                DetectedActivity.WALKING,
                DetectedActivity.RUNNING,
                DetectedActivity.STILL,
        )
        val transitions = mutableListOf<ActivityTransition>()
        activities.forEach { activity ->
            // Define activity transitions to track
            val entered = ActivityTransition.Builder().setActivityType(activity)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
            val exited = ActivityTransition.Builder().setActivityType(activity)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
            transitions.add(exited)
            transitions.add(entered)
        }
        return ActivityTransitionRequest(transitions)
    }

    private fun removeActivityUpdatesHandler() {
        try {
            // The intent is cancelled only on success; if removal fails it stays live and the
            // registration may remain.
            activityRecognitionClient.removeActivityUpdates(userMovementPendingIntent)
                .addOnSuccessListener {
                    Logger.debug("Removed Detected activity updates successfully!")
                    userMovementPendingIntent.cancel()
                }
                .addOnFailureListener { Logger.debug("Failed to remove Detected activity updates!") }
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Public entry for both recognized and manual movement; it just forwards to
     * onUserMovingActivityChanged with the arguments reordered.
     */
    suspend fun dispatchUserMovementChange(
        date: Date,
        movementActivity: MovementActivity,
        movementProvider: UserMovementProvider
    ) = onUserMovingActivityChanged(movementActivity, date, movementProvider)

    private suspend fun onUserMovingActivityChanged(
        movementActivity: MovementActivity,
        date: Date,
        provider: UserMovementProvider
    ) {
        try {
            try {
                Logger.debug("onUserMovingActivityChanged-> activity: ${movementActivity.name}, at $date from provider: ${provider.shortName}")
            } catch (ex: AssertionError) {
                CrashlyticsManager.logException(Exception(ex.message))
            }
            // A null timeline clock drops the event silently; an event dated after the timeline's
            // now is logged and dropped.
            val currentTime = TimelineManager.getDate()?.time ?: return
            if (date.time > currentTime) {
                CrashlyticsManager.logException(Exception("Skip movement activity because it time bigger than current time"))
                return
            }
            // The lock covers the whole timed body, including the trailing delay. After 240000 ms
            // (four minutes) the body is cancelled, withTimeoutOrNull returns null and withLock
            // still releases the lock.
            mutexOnSendingChanges.withLock() {
                withTimeoutOrNull(240000) {
                    Logger.debug("onUserMovingActivityChanged currentUser: $currentUser currentCircle: $currentCircle")
                    // If initialization reports false the event is abandoned for good, not queued.
                    if (currentUser == null || currentCircle == null) {
                        UserManager.initializeCurrentUserAndCircle()
                            .takeIf { it }
                            ?: return@withTimeoutOrNull
                    }
                    // Out-of-order guard: skip when the stored entered activity lies before now
                    // but after the new event. Example: stored 10:05, event 10:02, now 10:10, so
                    // it is skipped. A stored time not before now never causes a skip.
                    val lastEnteredActivityState = Preferences.lastEnteredUserMovementActivity
                    if (lastEnteredActivityState != null &&
                        (lastEnteredActivityState.first.time < currentTime) &&
                        (lastEnteredActivityState.first.time > date.time)
                    ) {
                        try {
                            CrashlyticsManager.logException(
                                Exception(
                                    "Skipped updating movement activity because new movement activity time $date less than old movement activity time ${lastEnteredActivityState.first} "
                                )
                            )
                            Logger.debug("Skipped updating movement activity because new movement activity time $date less than old movement activity time ${lastEnteredActivityState.first} ")
                        } catch (ex: AssertionError) {
                            Logger.error(Exception(ex))
                        }
                        return@withTimeoutOrNull
                    }
                    // Manual idle events from these two providers go through even when
                    // IDLE_ENTERED is already stored, refreshing its date and rerunning the side
                    // effects below.
                    val shouldForceIdleMovementActivity = movementActivity == MovementActivity.IDLE_ENTERED && (
                            provider == UserMovementProvider.MANUAL_USING_DISTANCES ||
                                    provider == UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT
                            )

                    // updating current active moving activity if it is for enter transition and different from last state
                    if (
                        (movementActivity.isEnterTransition &&
                                Preferences.lastEnteredUserMovementActivity?.second != movementActivity)
                        || shouldForceIdleMovementActivity
                    ) {
                        // The movement notification is shown only outside release mode.
                        if (!app.releaseMode) {
                            NotificationsManager.showMovementActivityNotification(
                                movementActivity,
                                provider.name
                            )
                        }
                        Logger.debug("Refreshing location-request, current movement = $movementActivity")
                        // Saved before the MQTT context lookup, so if that lookup returns null and
                        // ends the block, the preference still holds the new activity and its date
                        // for later out-of-order checks.
                        Preferences.setLastEnteredUserMovementActivity(
                            movementActivity,
                            date,
                            provider
                        )
                        // The new context id is the previous id plus one, paired with the
                        // activity's context type. An activity without one fails at the !! and is
                        // caught by the outer Exception handler, skipping the remaining steps.
                        val (currentId) = MqttEventManager.getLastUsedContextOfMqttMessage(
                        ) ?: return@withTimeoutOrNull
                        val newContextType = movementActivity.contextType
                        MqttEventManager.setLastUsedContextOfMqttMessage(
                            currentId + 1, newContextType!!
                        )
                        val user = currentUser
                        // Circles are updated one after another with a 50 ms pause between them,
                        // all while the mutex is held.
                        if (user != null && currentCircle != null) {
                            // call movement activity update for all circles
                            CircleManager.executeOnAllActiveCircles { circle ->
                                MemberStateManager.update(
                                    user.id,
                                    circle.id,
                                    movementActivity = movementActivity
                                )
                                delay(50L)
                                Logger.debug("MemberState updated for circle: ${circle.name}")
                            }
                        }
                        if (movementActivity == MovementActivity.IDLE_ENTERED) {
                            // Launched on the app scope so that capturing the idle location does
                            // not hold the mutex or the timeout. It falls back to the last known
                            // location only when the snapshot or its conversion yields null.
                            app.launch {
                                try {
                                    val currentTime = TimelineManager.getDate()
                                        ?: throw java.lang.RuntimeException("current time is null")
                                    LocationManager.getLocationSnapshot(currentTime, 60)
                                        ?.toLocationEvent()
                                        ?.run {
                                            Preferences.idleLocation = this
                                        }
                                        ?: Preferences.lastKnownLocation?.let {
                                            Preferences.idleLocation = it
                                        }
                                } catch (ex: Exception) {
                                    CrashlyticsManager.logException(ex)
                                    Logger.error(ex)
                                }
                            }
                        }
                        // The location request refresh is bounded to 60000 ms; running out of time
                        // leaves the event applied rather than failing it.
                        withTimeoutOrNull(60000) {
                            LocationManager.updateBackgroundLocationUpdatesRequest()
                        }
                    }
                    // Because the next waiter can only acquire the lock afterwards, consecutive
                    // movement events are spaced at least 300 ms apart.
                    delay(300L) // brief pause while still holding the lock
                }
            }
        } catch (ex: Exception) {
            Logger.error(ex)
        } catch (ex: AssertionError) {
            CrashlyticsManager.logException(Exception(ex.message))
        }
    }

    /**
     * Dispatches a manual idle event when the last known location's date is more than 15 timeline
     * minutes old. A missing location, a missing date or a null clock dispatches nothing.
     */
    suspend fun publishIdleUserMovementActivityIfNeeded() {
        val lastKnownLocation = Preferences.lastKnownLocation
        val cTime = TimelineManager.getDate()
        if (
            cTime != null &&
            lastKnownLocation?.date?.let { lastLocationDate ->
                DateUtils.getDateDiff(
                    lastLocationDate,
                    cTime,
                    TimeUnit.MINUTES
                ) > MAX_TIME_ALLOWED_NO_UPDATE_LOCATION
            } == true)
            dispatchUserMovementChange(
                cTime,
                MovementActivity.IDLE_ENTERED,
                UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT
            )
    }

    /**
     * The previous permission state is read before either coroutine starts, because the first
     * coroutine overwrites it. The two coroutines run independently, so the publish does not wait
     * for the member-state updates.
     */
    fun onPhysicalActivityPermissionChanged(physicalActivityPermissionEnabled: Boolean) {
        val preState = Preferences.isPhysicalActivityPermissionEnabled
        app.launch {
            try {
                // Initialization is attempted but its result is not checked; the null check on
                // currentUser that follows decides whether to continue.
                if (currentUser == null || currentCircle == null) {
                    UserManager.initializeCurrentUserAndCircle()
                    Logger.debug("re-initialized current user and current circle because they are null")
                }
                (currentUser ?: return@launch).run {
                    CircleManager.executeOnAllActiveCircles { circle ->
                        MemberStateManager.update(
                            this.id,
                            circle.id,
                            physicalActivityPermissionEnabled = physicalActivityPermissionEnabled
                        )
                    }
                }
                Preferences.isPhysicalActivityPermissionEnabled = physicalActivityPermissionEnabled
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
        app.launch {
            try {
                publishPhysicalActivityPermissionChangesToAllCircles(
                    physicalActivityPermissionEnabled = physicalActivityPermissionEnabled,
                    physicalActivityPermissionPreviousState = preState
                )
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }

    private suspend fun publishPhysicalActivityPermissionChangesToAllCircles(
        physicalActivityPermissionEnabled: Boolean,
        physicalActivityPermissionPreviousState: Boolean?
    ) = try {
        // Publishing targets all circles, unlike the member-state update, which covers only active
        // ones. Locked circles are filtered out per circle in
        // publishPhysicalActivityPermissionChanges.
        CircleManager.executeOnAllCircles { circle ->
            publishPhysicalActivityPermissionChanges(
                circle,
                physicalActivityPermissionEnabled,
                physicalActivityPermissionPreviousState
            )
        }
    } catch (ex: Exception) {
        Logger.error(ex)
    }

    private suspend fun publishPhysicalActivityPermissionChanges(
        circle: Circle,
        physicalActivityPermissionEnabled: Boolean,
        physicalActivityPermissionPreviousState: Boolean?
    ) {
        // Locked circles get no event. The coroutineScope provides the label used for the early
        // returns when the clock or the current user is null.
        if (circle.isLocked()) return
        coroutineScope {
            try {
                val currentTime = TimelineManager.getDate() ?: return@coroutineScope
                val eventType = MQTTEventType.PHYSICAL_ACTIVITY_PERMISSION_UPDATED
                val user = currentUser ?: return@coroutineScope
                // The previous state is null when no permission state had been stored before this
                // change.
                val data = mutableMapOf(
                    "physicalActivityPermissionPreviousState" to physicalActivityPermissionPreviousState,
                    "physicalActivityPermissionCurrentState" to physicalActivityPermissionEnabled
                )
                StreamEvent.createMessageData(
                    eventType = eventType,
                    payload = data
                ).run {
                    // Sent with no context id or type, unlike movement changes, which advance the
                    // MQTT context.
                    DataStreamSender.send(
                        actionName = eventType.namespace.localBroadcastActionName(),
                        targetUserId = user.id,
                        circleId = circle.id,
                        eventType = eventType,
                        time = currentTime.time,
                        contextId = null,
                        contextType = null,
                        message = this
                    )
                }
            } catch (ex: AssertionError) {
                val exMessage = ex.message
                CrashlyticsManager.logException(Exception(exMessage))
                Logger.error(Exception(exMessage))
            } catch (ex: Exception) {
                CrashlyticsManager.logException(ex)
                Logger.error(ex)
            }
        }
    }
}
