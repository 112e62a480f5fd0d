/*
 * Receives activity transition broadcasts from the Google Play services location API, turns each
 * valid event into a MovementActivity with a recognition date, and hands it to
 * UserMovementManager. onReceive validates the intent, processTransitionResult orders the events
 * and runs them in a coroutine launched on app once a current user and circle exist, and
 * onDetectedTransitionEvent filters each event by age before dispatching it. After all events of a
 * result are handled, the last location is sent upstream a single time.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.UserMovementManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

/**
 * [ActivityTransitionReceiver] handles the activity transitions reported by the activity transition API
 * and dispatches the resulting user movement changes.
 */
class ActivityTransitionReceiver : BroadcastReceiver() {

    companion object {
        private const val MAX_DELAY_TO_ACCEPT_CONTEXT_SWITCH_FROM_THE_SYSTEM_MINS = 2
        private const val TIME_DIFFERENCE_TO_FIRE_ACTIVITY_CHANGE = 3600
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // immediate sub-tasks that needs to run when this broadcast is fired
        PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()

        intent ?: return
        if (!ActivityTransitionResult.hasResult(intent)) {
            return
        }

        ActivityTransitionResult.extractResult(intent)?.let {
            processTransitionResult(it)
        }
    }

    private fun processTransitionResult(result: ActivityTransitionResult) {
        // Note: events are processed sorted by transition type, descending
        val sortedEvents = result.transitionEvents.sortedByDescending { it.transitionType }
        app.launch {
            // reinitialize the current user and circle if needed
            if (currentUser == null || currentCircle == null) {
                if (!UserManager.initializeCurrentUserAndCircle())
                    return@launch
            }

            // Each exit waits 500 ms before it is handled, so a result with two exits adds about 1
            // s before the enters run.
            sortedEvents.forEach { event ->
                if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
                    // Note: exit transitions are handled after a short delay
                    delay(500)
                }
                onDetectedTransitionEvent(event)
            }

            // Called once per result after every event, including events that
            // onDetectedTransitionEvent skipped.
            MemberStateManager.upstreamLastLocation()
        }
    }

    private suspend fun onDetectedTransitionEvent(event: ActivityTransitionEvent) {
        try {
            // An AssertionError while logging is reported but does not stop the event from being
            // processed.
            try {
                Logger.debug("ActivityTransitionEvent received from the system with: $event, ${event.activityType}, ${event.transitionType}")
            } catch (ex: AssertionError) {
                CrashlyticsManager.logException(Exception(ex.message))
            }
            // --------------------------------------------------------------------
            val movementActivity = MovementActivity.getByActivityTransitionEvent(event)
            if (movementActivity == null) {
                Logger.error("The captured movement activity is null!")
                return
            }

            // --------------------------------------------------------------------
            // convert the elapsedRealtime to Date to be comparable with timeline dates..
            // proceed only if it's within the accepted delay from the current date
            val recognitionNanos = when (event.transitionType) {
                ActivityTransition.ACTIVITY_TRANSITION_ENTER ->
                    event.elapsedRealTimeNanos + 1000000
                ActivityTransition.ACTIVITY_TRANSITION_EXIT ->
                    event.elapsedRealTimeNanos
                else -> event.elapsedRealTimeNanos
            }

            val recognitionDate = TimelineManager.getDate(recognitionNanos)
            if (recognitionDate == null) {
                Logger.warning("The date of the captured activity transition event is null!")
                return
            }

            // A missing current date drops the event silently, unlike a missing recognition date,
            // which logs a warning.
            val currentDate = TimelineManager.getDate() ?: return
            // Events older than the limit are ignored: a difference of 3 minutes is dropped, while
            // 2 minutes passes.
            if (DateUtils.getDateDiff(recognitionDate, currentDate, TimeUnit.MINUTES) > MAX_DELAY_TO_ACCEPT_CONTEXT_SWITCH_FROM_THE_SYSTEM_MINS) {
                try {
                    Logger.debug("Ignored ActivityTransitionEvent that received from the system with: $event, ${event.activityType}, ${event.transitionType} with date: $recognitionDate and the current date is $currentDate")
                } catch (ex: AssertionError) {
                    CrashlyticsManager.logException(Exception(ex.message))
                }
                return
            }

            // Outside release mode, each accepted event also shows a notification naming the
            // detected activity and the provider.
            if (!app.releaseMode) {
                NotificationsManager.showMovementActivityNotification(
                    movementActivity,
                    UserMovementProvider.ACTIVITY_TRANSITION_API.shortName
                )
            }

            // The adjusted recognitionDate, not the time of receipt, is passed as the time of the
            // movement change.
            UserMovementManager.dispatchUserMovementChange(
                recognitionDate,
                movementActivity,
                UserMovementProvider.ACTIVITY_TRANSITION_API
            )
        } catch (ex: AssertionError) {
            // AssertionError is not an Exception, so it is wrapped for Crashlytics; its message
            // may be null, so it is logged only when present.
            val message = ex.message
            CrashlyticsManager.logException(Exception(message))
            message?.let {
                Logger.error(it)
            }
        } catch (ex: Exception) {
            // Any other failure is reported and logged, and it ends handling of this event only;
            // the loop in processTransitionResult continues with the next.
            CrashlyticsManager.logException(ex)
            Logger.error(ex)
        }
    }
}
