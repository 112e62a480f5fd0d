/*
 * Restores the app's background work after the device boots. It marks that the system clock
 * restarted and recomputes time data. Then, in a coroutine, it pulls remote configuration, ensures
 * the current user and circle exist, starts the MQTT foreground service and refreshes places and
 * geofences. The two try blocks are independent, so a failed configuration pull still lets the
 * service start and the geofences refresh.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.UserMovementManager
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Accepts the standard boot action and the quick-boot power-on action string; every other
        // intent is ignored.
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED || intent?.action == "android.intent.action.QUICKBOOT_POWERON") {
            Logger.debug("Device just booted up, get the data (geofences, places, users)")
            CrashlyticsManager.log("Device just booted up!")
            // Set synchronously, before the time recalculation and before the coroutine starts, so
            // it is recorded whatever happens to the network work below.
            Preferences.isSystemClockRestartedWithoutGettingNewTimeData = true

            TimelineManager.calculateAndSaveTimeDataAfterBoot()
            app.launch {
                try {
                    // The configuration pull and idle-movement publishing need the network. When
                    // offline they are skipped and not retried here.
                    if (NetworkUtils.isNetworkAvailable()) {
                        AppConfig.pullConfigurations()
                        UserMovementManager.publishIdleUserMovementActivityIfNeeded()
                    }
                } catch (throwable: Exception) {
                    CrashlyticsManager.logException(Exception("Device booted up, but couldn't pull configs!", throwable))
                }
                try {
                    // The result of the initialization is not checked, so the service start and
                    // the places refresh run either way.
                    if (currentUser == null || currentCircle == null) {
                        UserManager.initializeCurrentUserAndCircle()
                        Logger.debug("re-initialized current user and current circle because they are null")
                    }
                    MQTTForegroundService.start()

                    PlacesManager.refreshPlacesAndGeofences()
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }
}
