/*
 * Detects which of four device settings work against the app and opens system screens to change
 * them. Both checkers run the same four tests in the same order: battery optimization on, power
 * save mode on, Wi-Fi off, and any notification channel disabled. A hit on any of them counts as a
 * recommended setting being off. Each request method starts a settings activity from the given
 * Activity, and only the battery optimization one falls back to other screens when no activity
 * handles the intent.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.RecommendedSetting
import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.SmartPowerManager
import net.obvolio.familyquest.app.manager.WifiStateManager
import net.obvolio.familyquest.util.Logger

object RecommendedSettingsManager {

    /**
     * Gives the same answer as a non-empty result from getTurnedOffRecommendedSettings; the
     * counter is only compared with zero.
     */
    fun isAnyRecommendedSettingsTurnedOff(context: Context): Boolean {
        var turnedOffSettings = 0
        if (BatteryStateManager.isBatteryOptimizationOn(context)) {
            turnedOffSettings++
        }
        if (SmartPowerManager.isPowerSaveMode(context)) {
            turnedOffSettings++
        }
        if (!WifiStateManager.isWifiEnabled(context)) {
            turnedOffSettings++
        }
        if (NotificationsManager.isAnyChannelDisabled(context)) {
            turnedOffSettings++
        }

        return turnedOffSettings > 0
    }

    /**
     * The list keeps the order of the checks and is empty when nothing is off.
     */
    fun getTurnedOffRecommendedSettings(context: Context): List<RecommendedSetting> {
        val settings = mutableListOf<RecommendedSetting>()
        if (BatteryStateManager.isBatteryOptimizationOn(context)) {
            settings.add(RecommendedSetting.BATTERY_OPTIMIZATION)
        }
        if (SmartPowerManager.isPowerSaveMode(context)) {
            settings.add(RecommendedSetting.BATTERY_SAVER)
        }
        if (!WifiStateManager.isWifiEnabled(context)) {
            settings.add(RecommendedSetting.WIFI)
        }
        if (NotificationsManager.isAnyChannelDisabled(context)) {
            settings.add(RecommendedSetting.NOTIFICATION)
        }

        return settings
    }

    /**
     * Tries the prompt for this package, then the general battery optimization list, then the main
     * settings screen; only a failure of the last one is logged and reported.
     */
    fun requestBatteryOptimizationOff(activity: Activity) {
        try {
            val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:${app.applicationContext.packageName}")
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                val intent = Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    activity.startActivity(Intent(android.provider.Settings.ACTION_SETTINGS))
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    /**
     * Nothing is caught here, so an ActivityNotFoundException reaches the caller.
     */
    fun requestPowerSaveModeOff(activity: Activity) {
        activity.startActivity(Intent(android.provider.Settings.ACTION_BATTERY_SAVER_SETTINGS))
    }

    fun requestWifiOn(activity: Activity) {
        activity.startActivity(Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
    }

    fun requestNotificationsOn(activity: Activity) {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
        // The app_package and app_uid extras are set next to EXTRA_APP_PACKAGE, so the settings
        // screen can find the app by either key.
        intent.putExtra("app_package", app.packageName)
        intent.putExtra("app_uid", app.applicationInfo.uid)
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, app.packageName)

        activity.startActivity(intent)
    }

}
