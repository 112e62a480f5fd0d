/*
 * Runs a sticky Android foreground service shown under a location-type notification, and provides
 * static start and stop helpers in its companion. start() checks for foreground location
 * permission, launches the service and records the launch time. onStartCommand then promotes the
 * service to the foreground and broadcasts that it is ready. stop() checks that recorded time, the
 * last movement activity, battery optimization and whether the app is in the foreground before it
 * stops the service, unless it is forced. Failures on every path are logged to Logger and
 * Crashlytics rather than thrown.
 */
package net.obvolio.familyquest.service.mqtt

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import net.obvolio.familyquest.api.manager.StickyNotificationManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

class MQTTForegroundService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Android expects startForeground soon after startForegroundService is called, so promotion is
   * the first work done here.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    try {
      // Which sticky notification is shown depends on whether the location-accuracy variant is
      // switched on in StickyNotificationManager.
      val mqttServiceNotification: Notification =
          if (StickyNotificationManager.isLocationAccuracyStickyNotificationEnabled)
              StickyNotificationManager.getImproveLocationAccuracyStickyNotification(this)
          else StickyNotificationManager.getUpdateLocationStickyNotification(this)

      Logger.debug("MQTTForegroundService", "StartForeground() called")
      // On Q and later the three-argument overload declares the location service type, and older
      // versions use the two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Notification id 2 is reused on every start, so a repeated start replaces the
        // notification instead of adding another one.
        startForeground(
            2,
            mqttServiceNotification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
      } else {
        startForeground(
            2,
            mqttServiceNotification)
      }
      // Reached only if startForeground did not throw, so a failure means no readiness broadcast
      // is sent.
      DataStreamSender.sendMqttServiceReadyLocalBroadcast(true)
    } catch (e: Exception) {
      Logger.error(e)
      CrashlyticsManager.logException(e)
    }

    // START_STICKY is returned even after a caught failure, which lets the system recreate the
    // service after killing it.
    return START_STICKY
  }

  companion object {
    const val MQTT_FOREGROUND_SERVICE_NOTIFICATION_INTENT_TYPE =
        " MQTTForegroundServiceNotificationIntentType"
    const val REQUEST_CODE_FOR_MAIN_ACTIVITY = 77
    /**
     * The window, in milliseconds after a start, during which an unforced stop() leaves the
     * service running.
     */
    private const val START_FOREGROUND_SERVICE_TIMEOUT = 6_000L
    /**
     * Held only in memory, so it is null until start() gets past startForegroundService and again
     * after the process restarts.
     */
    private var lastTimeOfStartingForegroundService: Long? = null

    fun start() {
      try {
        // Without foreground location permission this returns silently, and no launch time is
        // recorded.
        if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) return

        Logger.debug("MQTTForegroundService", "app is in foreground:" + app.isForegrounded)

        val intent = Intent(app, MQTTForegroundService::class.java)
        app.startForegroundService(intent)
        // Set only after startForegroundService returns; a null date from TimelineManager stores
        // null, which turns the timeout guard off.
        lastTimeOfStartingForegroundService = TimelineManager.getDate()?.time
        Logger.debug("MQTTForegroundService", "Foreground service started")
      } catch (e: Exception) {
        CrashlyticsManager.logException(e)
        Logger.error(e)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          if (e is ForegroundServiceStartNotAllowedException) {
            CrashlyticsManager.logException(e)
            Logger.error(e)
          }
        }
      }
    }

    fun stop(force: Boolean = false) {
      try {
        // With no current date the method returns without stopping the service, even when force is
        // true.
        val currentTimeStamp = TimelineManager.getDate()?.time ?: return
        val batteryOptimizationOn = BatteryStateManager.isBatteryOptimizationOn()
        // Example: a start at 10,000 ms and a stop at 14,000 ms gives 4,000 < 6,000, so the value
        // is true and the stop is skipped; at 17,000 ms the gap is 7,000 and this guard no longer
        // blocks.
        val canNatStoppingForegroundService =
            lastTimeOfStartingForegroundService?.let {
              currentTimeStamp - it < START_FOREGROUND_SERVICE_TIMEOUT
            } ?: false

        // force bypasses every guard below; otherwise any single condition (in-vehicle movement, a
        // recent start, battery optimization or a foregrounded app) keeps the service running.
        if (!force) {
          val lastActivity = Preferences.lastEnteredUserMovementActivity?.second
          if (lastActivity == MovementActivity.IN_VEHICLE_ENTERED ||
              canNatStoppingForegroundService ||
              batteryOptimizationOn ||
              app.isForegrounded) {
            Logger.debug(
                "MQTTForegroundService",
                "Stop foreground service skipped, batteryOptimizationOn: $batteryOptimizationOn, " +
                    "canNatStoppingForegroundService: $canNatStoppingForegroundService")
            return
          }
        }

        val intent = Intent(app, MQTTForegroundService::class.java)
        app.stopService(intent)
        Logger.debug("MQTTForegroundService", "Foreground service stopped")
      } catch (e: Exception) {
        CrashlyticsManager.logException(e)
        Logger.error(e)
      }
    }
  }
}
