/*
 * Lists device settings the app recommends, each with a sort priority, string resource ids for its
 * title and details, a check of the current device state and a request to change it. Each constant
 * overrides the abstract members, delegating the check to a state manager and the change to
 * RecommendedSettingsManager. isSettingAsRecommended returns true when the device already matches
 * the recommendation: battery optimization off, power saving off, Wi-Fi on, or no notification
 * channel disabled.
 */
package net.obvolio.familyquest.app.enums

import android.app.Activity
import android.content.Context
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.app.manager.SmartPowerManager
import net.obvolio.familyquest.app.manager.WifiStateManager
import net.obvolio.familyquest.view.manager.RecommendedSettingsManager

enum class RecommendedSetting {
    BATTERY_OPTIMIZATION {
        override val priority: Int
            get() = 0
        override val title: Int
            get() = R.string.battery_optimization_title
        override val details: Int
            get() = R.string.battery_optimization_details

        override fun isSettingAsRecommended(context: Context): Boolean {
            // Negated, so the result is true when optimization is off.
            return !BatteryStateManager.isBatteryOptimizationOn(context)
        }

        override fun requestChange(activity: Activity) {
            RecommendedSettingsManager.requestBatteryOptimizationOff(activity)
        }
    },

    BATTERY_SAVER {
        override val priority: Int
            get() = 1
        override val title: Int
            get() = R.string.battery_saver_title
        override val details: Int
            get() = R.string.battery_saver_details

        override fun isSettingAsRecommended(context: Context): Boolean {
            return !SmartPowerManager.isPowerSaveMode(context)
        }

        override fun requestChange(activity: Activity) {
            RecommendedSettingsManager.requestPowerSaveModeOff(activity)
        }
    },

    WIFI {
        override val priority: Int
            get() = 2
        override val title: Int
            get() = R.string.wifi_title
        override val details: Int
            get() = R.string.wifi_details

        override fun isSettingAsRecommended(context: Context): Boolean {
            // The only check here that is not negated, because the recommended state is Wi-Fi
            // enabled.
            return WifiStateManager.isWifiEnabled(context)
        }

        override fun requestChange(activity: Activity) {
            RecommendedSettingsManager.requestWifiOn(activity)
        }
    },

    NOTIFICATION {
        override val priority: Int
            get() = 3
        override val title: Int
            get() = R.string.notification_title
        override val details: Int
            get() = R.string.notification_details

        override fun isSettingAsRecommended(context: Context): Boolean {
            // A single disabled channel is enough to mark this setting as not recommended.
            return !NotificationsManager.isAnyChannelDisabled(context)
        }

        override fun requestChange(activity: Activity) {
            RecommendedSettingsManager.requestNotificationsOn(activity)
        }
    };

    /**
     * Values run from 0 to 3 in declaration order, so sorting by priority gives the same order as
     * the ordinals.
     */
    abstract val priority: Int
    /**
     * Title and details are string resource ids that still need resolving, not text.
     */
    abstract val title: Int
    abstract val details: Int

    abstract fun isSettingAsRecommended(context: Context): Boolean
    abstract fun requestChange(activity: Activity)
}
