/*
 * Reads the battery level and charging status from the sticky battery-changed broadcast, compares
 * them with the state kept in Preferences, and reacts when they differ.
 * checkAndUpdateBatteryStatus is the entry point: on a change it stores the new state, then
 * launches coroutines that update member state in active circles, decide whether to publish a
 * stream event to all circles, and refresh background location requests when the level crosses the
 * low threshold. Publishing reads the stored last state rather than a passed value, so the
 * Preferences write must happen before those coroutines run.
 */
package net.obvolio.familyquest.app.manager

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.BatteryState
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import kotlin.math.abs

object BatteryStateManager {

    /**
     * Publishing needs a level gap of more than 9 from the upstreamed level, so 50 to 59 stays
     * quiet while 50 to 60 publishes.
     */
    private const val PUBLISH_BATTERY_STATE_UPDATES_QUANTIZATION = 9
    /**
     * With a value of 1, the check "difference below 1" only holds for equal levels, so any
     * one-point change counts as a local change.
     */
    private const val LOCALE_BATTERY_STATE_UPDATES_QUANTIZATION = 1
    /**
     * Inclusive bound: a level of exactly 20 is treated as low in every comparison below.
     */
    private const val LOW_BATTERY_LEVEL = 20
    
    /**
     * Check if the current battery level or charging state differs from the
     * last stored battery state and, if it does, handle the change.
     */
    fun checkAndUpdateBatteryStatus() {
        val lastBatteryState = Preferences.lastBatteryState
        // When no sticky battery intent is available, nothing is compared, stored or published.
        val batteryLevel = getCurrentBatteryLevel() ?: return
        val batteryCharging = isDeviceCharging()
        if ((lastBatteryState == null)
                || hasBatteryStateChanged(lastBatteryState, batteryLevel, batteryCharging))
            onBatteryStateChanged(BatteryState(batteryLevel, batteryCharging))
    }

    private fun hasBatteryStateChanged(
            lastBatteryState: BatteryState,
            batteryLevel: Int,
            batteryCharging: Boolean): Boolean {
        // Equal levels fall through to the charging comparison, so 57 to 57 with charging going
        // from false to true still counts as a change.
        return if (abs(lastBatteryState.level - batteryLevel) < LOCALE_BATTERY_STATE_UPDATES_QUANTIZATION) {
            (batteryCharging != lastBatteryState.charging)
        } else true
    }

    private fun onBatteryStateChanged(batteryState: BatteryState) {

        // Both previous values are captured before the overwrite on the next lines, because the
        // threshold checks below must compare against the old state.
        val lastBatteryState = Preferences.lastBatteryState
        val upstreamedBatteryLevel = Preferences.upstreamedBatteryLevel
        Preferences.lastBatteryState = batteryState
        // This coroutine only updates active circles, while publishing below goes through every
        // circle.
        app.launch {
            // If either is still null after re-initialization, the currentUser?.run block simply
            // does nothing.
            if (currentUser == null || currentCircle == null) {
                UserManager.initializeCurrentUserAndCircle()
                Logger.debug("re-initialized current user and current circle because they are null")
            }
            currentUser?.run {
                CircleManager.executeOnAllActiveCircles { circle ->
                    MemberStateManager.update(
                            userId = id,
                            circleId = circle.id,
                            batteryLevel = batteryState.level,
                            batteryCharging = batteryState.charging)
                }
            }
        }
        Logger.debug("inside onBatteryStateChanged = $batteryState")
        app.launch {
            // For example, from upstreamed 40 to 51 publishes (gap 11), and 95 to 100 publishes
            // despite a gap of 5 because full charge is always reported.
            if ((upstreamedBatteryLevel == null)
                    || (abs(upstreamedBatteryLevel.level - batteryState.level) > PUBLISH_BATTERY_STATE_UPDATES_QUANTIZATION)
                    || ((batteryState.level == 100) && (upstreamedBatteryLevel.level != 100))
                    || (upstreamedBatteryLevel.charging != batteryState.charging)) {
                publishBatteryStateChangesToAllCircles()
            }
        }
        // Refresh the background location updates request when the battery
        // level crosses the low battery threshold
        if ((lastBatteryState != null)
                && (lastBatteryState.level <= LOW_BATTERY_LEVEL)
                && (batteryState.level > LOW_BATTERY_LEVEL)) {
            // user charged battery
            app.launch {
                LocationManager.updateBackgroundLocationUpdatesRequest()
            }
        }
        // A drop from 21 to 20 triggers this. It also fires when there is no previous local state
        // but the upstreamed level was above 20. The true flag makes the publish send a
        // battery-low event.
        if ((((lastBatteryState != null) && (lastBatteryState.level > LOW_BATTERY_LEVEL))
                    || ((upstreamedBatteryLevel != null) && (upstreamedBatteryLevel.level > LOW_BATTERY_LEVEL)))
                && (batteryState.level <= LOW_BATTERY_LEVEL)) {
            // user does not charge, battery level falls below 20
            app.launch {
                LocationManager.updateBackgroundLocationUpdatesRequest()
                publishBatteryStateChangesToAllCircles(true)
            }
        }
    }

    /**
     * Locked circles are skipped. A null or false flag sends a state-updated event instead of a
     * low-battery event.
     */
    private suspend fun Circle.publishBatteryStateChanges(lowBattery: Boolean?) {
        if (isLocked()) return
        coroutineScope {
            try {
                /* break this if we don't know what time it is */
                val date = TimelineManager.getDate() ?: return@coroutineScope
                val lastBatteryState = Preferences.lastBatteryState ?: return@coroutineScope

                CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")

                // An AssertionError thrown while building or logging this message is recorded
                // without aborting the publish.
                try {
                    CrashlyticsManager.log("Current Date when sending battery low or battery state update event is: $date")
                } catch (e: java.lang.AssertionError) {
                    CrashlyticsManager.logException(Exception(e.message))
                }

                val lastRegisteredTimeDate = Preferences.lastRegisteredTimeData
                val systemClock = lastRegisteredTimeDate?.systemClock
                val utcTime = lastRegisteredTimeDate?.utcTime
                val unixTime = lastRegisteredTimeDate?.unixTime
                CrashlyticsManager.log("TimeData is:1- System clock = $systemClock \n 2- UTC time= $utcTime" +
                        " \n 3- Unix time = $unixTime" )
                CrashlyticsManager.log("SystemClock: ${SystemClock.elapsedRealtime()}")

                // Only an explicit true selects the low-battery event type.
                val eventName = if (lowBattery == true) MQTTEventType.BATTERY_LOW else MQTTEventType.BATTERY_STATE_UPDATED
                currentUser?.let { user ->
                    val messageData = StreamEvent.createMessageData(
                            eventType = eventName, payload = mutableMapOf(
                                "batteryLevel" to lastBatteryState.level,
                                "batteryCharging" to lastBatteryState.charging,
                                "userName" to (user.fullName)))

                    val broadcastActionName = eventName.namespace.localBroadcastActionName()
                    // The receiver circle's id addresses the event, and the timeline date supplies
                    // its timestamp.
                    DataStreamSender.send(broadcastActionName, user.id, id, eventName,
                            date.time, null, null, messageData)
                }
            } catch (e: AssertionError) {
                // AssertionError is an Error, not an Exception, so it needs its own catch. It is
                // wrapped in an Exception for the loggers.
                CrashlyticsManager.logException(Exception(e.message))
                Logger.error(Exception(e.message))
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    suspend fun publishBatteryStateChangesToAllCircles(lowBattery: Boolean? = null) {
        try {
            // Failures inside each circle are already caught in publishBatteryStateChanges. This
            // catch covers errors raised by the iteration itself.
            CircleManager.executeOnAllCircles { circle ->
                circle.publishBatteryStateChanges(lowBattery)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun getCurrentBatteryLevel(): Int? {
        // Registering a null receiver only returns the last sticky intent without subscribing. On
        // newer platforms the export flag must be given. A missing level extra yields 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                    Context.RECEIVER_NOT_EXPORTED)
        } else {
            app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
    }

    private fun isDeviceCharging(): Boolean {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            app.registerReceiver(null, filter)
        }
        // A missing intent or status becomes -1, which reads as not charging. A full battery
        // counts as charging.
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    fun isBatteryNotChargingAndLow(): Boolean {
        val lastBatteryState = Preferences.lastBatteryState ?: return false
        // Prefers the live level and falls back to the stored one. Without any stored state the
        // answer is false.
        return !lastBatteryState.charging && (getCurrentBatteryLevel()
                ?: lastBatteryState.level) <= LOW_BATTERY_LEVEL
    }

    fun isBatteryOptimizationOn(context: Context? = null): Boolean{
        val ctx = context?: app
        val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Returns true while the app is not exempt from the platform's battery optimizations.
        return !powerManager.isIgnoringBatteryOptimizations(ctx.applicationContext.packageName)
    }
}
