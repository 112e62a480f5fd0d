/*
 * Works out whether the device is in a battery-saving mode and tells the user's circles when
 * battery saver or battery optimization state changes. isPowerSaveMode reads a vendor system
 * setting on Huawei and Xiaomi devices and otherwise asks PowerManager. Each change entry point
 * takes a previous value from Preferences and starts a background update of the user's member
 * state in active circles. In the caller's coroutine it then sends one stream event with previous
 * and current values to each circle that executeOnAllCircles visits and that is not locked. It can
 * also open Xiaomi's per-app power screen.
 */
package net.obvolio.familyquest.app.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * Keeps no mutable fields; the remembered states live in Preferences, so they carry over between
 * calls.
 */
object SmartPowerManager {
    const val HUAWEI = "HUAWEI"
    /**
     * Only this exact setting value counts as on; any other value that is read counts as off.
     */
    private const val HUAWEI_POWER_SAVING_MODE_ON_VALUE = 4
    private const val HUAWEI_POWER_SAVING_SETTINGS = "SmartModeStatus"
    const val HUAWEI_POWER_SAVING_INTENT_ACTION = "huawei.intent.action.POWER_MODE_CHANGED_ACTION"

    const val XIAOMI = "XIAOMI"
    private const val XIAOMI_POWER_SAVING_MODE_ON_VALUE = 1
    private const val XIAOMI_POWER_SAVING_SETTINGS = "POWER_SAVE_MODE_OPEN"
    const val XIAOMI_POWER_SAVING_INTENT_ACTION = "miui.intent.action.POWER_SAVE_MODE_CHANGED"

    val POWER_SAVE_MODE_CHANGE_ACTIONS = arrayOf(HUAWEI_POWER_SAVING_INTENT_ACTION, XIAOMI_POWER_SAVING_INTENT_ACTION)


    fun isPowerSaveMode(context: Context): Boolean {
        val manufacturer = Build.MANUFACTURER

        // Vendor-specific power saving settings take precedence; fall back to the system PowerManager
        if (manufacturer.equals(HUAWEI, ignoreCase = true)) {
            // The -1 default marks a missing key, and only then does the code fall through to
            // PowerManager. For example, a Huawei device without SmartModeStatus reads -1 and gets
            // the system answer.
            val powerModeStatus = Settings.System.getInt(context.contentResolver, HUAWEI_POWER_SAVING_SETTINGS, -1)
            if (powerModeStatus != -1) {
                return powerModeStatus == HUAWEI_POWER_SAVING_MODE_ON_VALUE
            }
        } else if (manufacturer.equals(XIAOMI, ignoreCase = true)) {
            val powerModeStatus = Settings.System.getInt(context.contentResolver, XIAOMI_POWER_SAVING_SETTINGS, -1)
            if (powerModeStatus != -1) {
                return powerModeStatus == XIAOMI_POWER_SAVING_MODE_ON_VALUE
            }
        }
        // The safe cast means a missing or unexpected service gives false instead of throwing.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        return powerManager?.isPowerSaveMode ?: false
    }

    suspend fun onPowerSaveModeChange(isEnabled: Boolean) {
        // On the first call nothing is stored yet, so the previous value comes from a live reading
        // of the device.
        val batterySaverPreviousState = Preferences.isPowerSaveMode ?: isPowerSaveMode(app)
        val batterySaverCurrentState = isEnabled
        // Stored before publishing so that the next call sees this value as its previous state.
        Preferences.isPowerSaveMode = isEnabled
        (app as CoroutineScope).launch {
            // Re-initialises when either value is null; the user may still be null afterwards, and
            // then the let block skips the update.
            if (currentUser == null || currentCircle == null) {
                UserManager.initializeCurrentUserAndCircle()
                Logger.debug("re-initialized current user and current circle because they are null")
            }
            currentUser?.let { user ->
                CircleManager.executeOnAllActiveCircles { circle ->
                    MemberStateManager.update(userId = user.id, circleId = circle.id, batterySaverModeEnabled = isEnabled)
                }
            }
        }
        // Failures while iterating circles are logged here and not rethrown to the caller.
        publishBatterySaverModeChangesToAllCircles(batterySaverCurrentState, batterySaverPreviousState)
    }


    suspend fun publishBatterySaverModeChangesToAllCircles(batterySaverCurrentState: Boolean, batterySaverPreviousState: Boolean) {
        try {
            CircleManager.executeOnAllCircles({ circle: Circle ->
                publishBatterySaverModeChanges(circle, batterySaverCurrentState, batterySaverPreviousState)
            })
        } catch (e: Exception) {
            Logger.error(e)
        }
    }


    private suspend fun publishBatterySaverModeChanges(circle: Circle, batterySaverCurrentState: Boolean, batterySaverPreviousState: Boolean) {
        // Locked circles get no event at all.
        if (circle.isLocked()) {
            return
        }
        coroutineScope {
            try {
                // Without a timeline date, the event is skipped for this circle and no error is
                // logged.
                val date = TimelineManager.getDate() ?: return@coroutineScope
                val eventType = MQTTEventType.BATTERY_SAVER_MODE_UPDATED
                // With no current user, nothing is sent and nothing is logged.
                currentUser?.let { sender ->
                    DataStreamSender.send(
                        eventType.namespace.localBroadcastActionName(), sender.id, circle.id, eventType, date.time, null, null,
                        message = StreamEvent.createMessageData(
                            eventType = eventType,
                            payload = mutableMapOf("batterySaverPreviousState" to batterySaverPreviousState, "batterySaverCurrentState" to batterySaverCurrentState)
                        )
                    )
                }
            } catch (e: AssertionError) {
                // AssertionError is an Error, not an Exception, so it is wrapped in an Exception
                // carrying its message before it is passed to the crash logger.
                val error = Exception(e.message)
                CrashlyticsManager.logException(error)
                Logger.error(error)
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    suspend fun publishBatteryOptimizationSateIfNeeded() {
        val batteryOptimizationCurrentState = BatteryStateManager.isBatteryOptimizationOn()
        // When nothing has been published yet, the previous state is taken as false.
        val batteryOptimizationPreviousState = Preferences.lastPublishedBatteryOptimizationState ?: false
        (app as CoroutineScope).launch {
            if (currentUser == null || currentCircle == null) {
                UserManager.initializeCurrentUserAndCircle()
                Logger.debug("re-initialized current user and current circle because they are null")
            }
            currentUser?.let { user ->
                CircleManager.executeOnAllActiveCircles { circle ->
                    MemberStateManager.update(
                        userId = user.id,
                        circleId = circle.id,
                        batteryOptimizationEnabled = batteryOptimizationCurrentState
                    )
                }
            }
        }
        publishBatteryOptimizationStateChangesToAllCircles(batteryOptimizationCurrentState, batteryOptimizationPreviousState)
    }

    private suspend fun publishBatteryOptimizationStateChangesToAllCircles(batteryOptimizationCurrentState: Boolean, batteryOptimizationPreviousState: Boolean) {
        try {
            CircleManager.executeOnAllCircles({
                publishBatteryOptimizationStateChanges(it, batteryOptimizationCurrentState, batteryOptimizationPreviousState)
            })
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishBatteryOptimizationStateChanges(circle: Circle, batteryOptimizationCurrentState: Boolean, batteryOptimizationPreviousState: Boolean) {
        if (circle.isLocked()) {
            return
        }
        coroutineScope {
            try {
                val date = TimelineManager.getDate() ?: return@coroutineScope
                val eventType = MQTTEventType.BATTERY_OPTIMIZATION_STATE_UPDATED
                // Unlike the saver path, a missing user ends the block through the labelled
                // return.
                val sender = currentUser ?: return@coroutineScope

                val sent = DataStreamSender.send(
                    eventType.namespace.localBroadcastActionName(), sender.id, circle.id, eventType, date.time, null, null,
                    message = StreamEvent.createMessageData(
                        eventType = eventType,
                        payload = mutableMapOf("batteryOptimizationPreviousState" to batteryOptimizationPreviousState, "batteryOptimizationCurrentState" to batteryOptimizationCurrentState)
                    )
                )
                // Only a successful send moves the stored previous state forward. If the previous
                // state was false, the current state is true and the send fails, the next call
                // still publishes false as the previous state. Every circle in the same pass still
                // receives the values that were passed in.
                if (sent) {
                    Preferences.lastPublishedBatteryOptimizationState = batteryOptimizationCurrentState
                }
            } catch (e: AssertionError) {
                val error = Exception(e.message)
                CrashlyticsManager.logException(error)
                Logger.error(error)
            } catch (e: Exception) {
                CrashlyticsManager.logException(e)
                Logger.error(e)
            }
        }
    }

    fun launchXiaomiAppPowerSavingModeScreen() {
        val manufacturer = Build.MANUFACTURER

        // Does nothing on devices from other manufacturers.
        if (manufacturer.equals(XIAOMI, ignoreCase = true)) {
            try {
                // Needs a foreground activity to start from; without one it returns without
                // launching anything.
                val activity = app.activeActivity ?: return
                val intent = Intent()
                // An explicit component in another package; if that activity is missing,
                // startActivity throws ActivityNotFoundException, which the catch below logs.
                intent.component = ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
                intent.putExtra("package_name", activity.packageName)
                intent.putExtra("package_label", Resources.getString(R.string.app_name))
                activity.startActivity(intent)
            } catch (e: Exception) {
                // Only e.cause goes into the text, and it can be null, so the exception itself is
                // passed as well.
                Logger.error("Error when launch Xiaomi app power saving screen, cause: " + e.cause, e)
            }
        }
    }
}
