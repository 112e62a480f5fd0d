/*
 * Builds the notifications shown by the foreground service and decides whether the location
 * accuracy notification is enabled. That decision combines a flag held here with remote
 * configuration values. The flag starts false, and an init coroutine replaces it with the user's
 * stored setting. Reads made before that coroutine finishes therefore see false, and
 * setLocationAccuracyStickyNotificationEnabled can overwrite it at any time. Both builders share
 * one channel and one pending intent, and pick the same title from the current permission and
 * location provider state.
 */
package net.obvolio.familyquest.api.manager

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.NotificationChannel
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

object StickyNotificationManager {
    internal var locationAccuracyStickyNotificationEnabled = false

    /**
     * True if the local flag and its remote counterpart are both on. It is also true on API 31 (S)
     * or higher whenever the separate remote flag for those versions is on, whatever the local
     * flag says.
     */
    val isLocationAccuracyStickyNotificationEnabled: Boolean
        get() = (locationAccuracyStickyNotificationEnabled && RemoteConfigManager.locationAccuracyStickyNotificationEnabled) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && RemoteConfigManager.locationAccuracyStickyNotificationEnabledForAndroid12OrHigher)

    init {
        app.launch {
            locationAccuracyStickyNotificationEnabled = try {
                // A null user setting keeps the current value instead of overwriting it with
                // false.
                UserManager.getUserConfigImmediately().locationAccuracyStickyNotificationEnabled ?: locationAccuracyStickyNotificationEnabled
            } catch(exp_: Exception) {
                // A failed config load is logged and leaves the flag unchanged rather than
                // crashing the app scope coroutine.
                Logger.error(exp_)
                locationAccuracyStickyNotificationEnabled
            }
        }
    }

    fun getUpdateLocationStickyNotification(context: Context): Notification {
        val notificationChannel = NotificationChannel.FOREGROUND_SERVICE

        // The channel is created before building, since a notification posted to a missing channel
        // is not shown on Android 8 and above.
        NotificationsManager.createChannel(notificationChannel)

        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.type = " MQTTForegroundServiceNotificationIntentType"

        // Request code 77 with FLAG_IMMUTABLE. The same code and an equal intent make
        // PendingIntent reuse one entry for both notifications.
        val pendingNotificationIntent = PendingIntent.getActivity(
            context,
            77,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Shows "updating location" only when location services are on, and either both foreground
        // and background permission are granted, or the app is foregrounded with foreground
        // permission. A backgrounded app with foreground-only permission gets "checking for
        // updates".
        val contentStringResId = if ((LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && LocationProviderStatusManager.isLocationEnabled()) || (app.isForegrounded && LocationPermissionManager.isLocationForegroundPermissionGranted() && LocationProviderStatusManager.isLocationEnabled())) {
            R.string.updating_location
        } else {
            R.string.checking_for_updates
        }

        return NotificationCompat.Builder(context, notificationChannel.id)
            .setContentTitle(Resources.getString(contentStringResId))
            .setColor(Resources.getColor(R.color.colorPrimary))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentIntent(pendingNotificationIntent)
            .setPriority(notificationChannel.compatPriority)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    /**
     * Produces a notification identical to getUpdateLocationStickyNotification: same channel,
     * intent, title logic and styling.
     */
    fun getImproveLocationAccuracyStickyNotification(context: Context): Notification {
        val notificationChannel = NotificationChannel.FOREGROUND_SERVICE

        NotificationsManager.createChannel(notificationChannel)

        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.type = " MQTTForegroundServiceNotificationIntentType"

        val pendingNotificationIntent = PendingIntent.getActivity(
            context,
            77,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val contentStringResId = if ((LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && LocationProviderStatusManager.isLocationEnabled()) || (app.isForegrounded && LocationPermissionManager.isLocationForegroundPermissionGranted() && LocationProviderStatusManager.isLocationEnabled())) {
            R.string.updating_location
        } else {
            R.string.checking_for_updates
        }

        return NotificationCompat.Builder(context, notificationChannel.id)
            .setContentTitle(Resources.getString(contentStringResId))
            .setColor(Resources.getColor(R.color.colorPrimary))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentIntent(pendingNotificationIntent)
            .setPriority(notificationChannel.compatPriority)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    /**
     * Empties the cached SKU details for all circles so they are not held while the app runs in
     * the background.
     */
    fun clearAllPropertyThatNotUsedWhenAppRunningInBackground() {
        SubscriptionManager.availableSKUDetailsForAllCircle.clear()
    }

    fun setLocationAccuracyStickyNotificationEnabled(locationAccuracyStickyNotificationEnabled: Boolean) {
        this.locationAccuracyStickyNotificationEnabled = locationAccuracyStickyNotificationEnabled
    }
}
