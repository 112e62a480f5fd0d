package net.obvolio.familyquest.api.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.SystemTrayNotification
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.data.model.Notification
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.NotificationChannel
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import org.jivesoftware.smack.packet.Message

/**
 * Posts and cancels the app's system-tray notifications. Server events arrive as [Notification]s
 * carrying their own id; the app's own notices use the fixed ids below, which callers cancel by
 * number once the cause is gone.
 */
object NotificationsManager {
    private const val ID_MOVEMENT_ACTIVITY = 1
    private const val ID_LOCATION_PERMISSION = 3
    private const val ID_PHYSICAL_ACTIVITY_PERMISSION = 6
    private const val ID_IMPROVE_LOCATION_ACCURACY = 7
    private const val ID_BATTERY_SAVER = 9

    /** Extras read back by MainActivity (notification data) and HandleNotificationIntent. */
    private const val KEY_NOTIFICATION_DATA = "notification_data"
    private const val KEY_TYPE = "n_type"
    private const val KEY_GROUP_ID = "n_group_id"
    private const val KEY_MESSAGE = "n_message"

    /** The permission warning is repeated at most once a day. */
    private const val WARNING_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L

    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    val isLocationPermissionNotificationVisible get() = isVisible(ID_LOCATION_PERMISSION)

    val isPhysicalActivityPermissionNotificationVisible get() = isVisible(ID_PHYSICAL_ACTIVITY_PERMISSION)

    private fun isVisible(id: Int) = manager.activeNotifications.any { it.id == id }

    fun createChannel(channel: NotificationChannel) {
        // Below Android O there are no channels to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        manager.createNotificationChannel(
            android.app.NotificationChannel(channel.id, channel.channelName, channel.importance)
                .apply { lightColor = channel.lightColor }
        )
    }

    /** False when notifications or this channel are turned off, null when the channel was never created. */
    fun isChannelEnabled(channelId: String): Boolean? {
        // The app-wide switch wins over any channel setting, and it is the only check below
        // Android O.
        if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val channel = manager.getNotificationChannel(channelId) ?: return null
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    /**
     * A channel that was never created yields null, which does not count as disabled here.
     */
    fun isAnyChannelDisabled(context: Context): Boolean =
        !NotificationManagerCompat.from(context).areNotificationsEnabled() ||
                NotificationChannel.values().any { isChannelEnabled(it.id) == false }

    /** Ids for server notifications, continued from the stored counter. */
    @Synchronized
    fun incrementNotificationIdCounter(): Int =
        Preferences.getNotificationIdCounter().also { Preferences.setNotificationIdCounter(it + 1) }

    fun cancelNotification(id: Int) = manager.cancel(id)

    fun cancelAllNotifications() = manager.cancelAll()

    /**
     * Shows a notification built from a server event and records it as SHOWING. A newer stored
     * notification about the same member and event keeps this older one out of the tray.
     */
    suspend fun showNotification(notification: Notification) {
        if (SystemTrayNotification.getNonUpdatableNotification(notification) != null) return
        post(notification, builder(notification, contentIntent(notification)))
    }

    /** Member events (place, battery, check-in): the user answers them from the app the tap opens. */
    suspend fun showDirectReplyNotification(notification: Notification) = showNotification(notification)

    /**
     * Unlike showNotification, this skips the stored-notification check, so it is always posted.
     */
    suspend fun showCircleDeletedNotification(notification: Notification) =
        post(notification, builder(notification, contentIntent(notification)))

    /** A member asked this user to fix location accuracy: the tap opens the location accuracy guide. */
    suspend fun showNotifyUserAboutIssueNotification(notification: Notification) {
        val guide = Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.locationAccuracyGuidePageUrl))
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent. The
        // notification id as request code keeps each notification's intent apart.
        post(notification, builder(notification, PendingIntent.getActivity(app, notification.id, guide, PendingIntent.FLAG_IMMUTABLE)))
    }

    private suspend fun post(notification: Notification, builder: NotificationCompat.Builder) {
        // On Android O and later the channel must exist before notify, or the notification is not
        // shown. Creating it again does not override the user's settings for it.
        createChannel(notification.channel)
        manager.notify(notification.id, builder.build())
        // The notification is already posted, so a failed write is only logged. When dbEntity
        // gives null, nothing is recorded.
        try {
            notification.dbEntity(SystemTrayNotificationState.SHOWING)?.let {
                AppDatabase.getInstance().systemTrayNotificationDao().upsert(it)
            }
        } catch (e: Exception) {
            Logger.error("Could not record the shown notification ${notification.id}", e)
        }
    }

    /**
     * Without customTime the posting time is shown. setGroup bundles every notification of one
     * channel under that channel's group key.
     */
    private suspend fun builder(notification: Notification, contentIntent: PendingIntent) =
        NotificationCompat.Builder(app, notification.channel.id)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body))
            .setSubText(notification.subText)
            .setLargeIcon(notification.getLargeIcon())
            .setSmallIcon(R.drawable.notification_icon)
            .setColor(Resources.getColor(R.color.colorPrimary))
            .setSound(Uri.parse(notification.soundUri))
            .setPriority(notification.channel.compatPriority)
            .setGroup(notification.channel.groupKey)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setDeleteIntent(notification.getDeleteIntent())
            .apply { notification.customTime?.let { setWhen(it).setShowWhen(true) } }

    /**
     * FLAG_UPDATE_CURRENT makes a repost under the same id carry the new extras instead of the
     * first ones.
     */
    private fun contentIntent(notification: Notification): PendingIntent {
        val data = HashMap<String, Any?>(notification.data)
        // A type sent by the server in the data wins over the one derived from the message type.
        data.putIfAbsent(KEY_TYPE, notification.messageType.serverNotificationType())
        return openAppIntent(notification.id, data).putExtra(Notification.KEY_NOTIFICATION, notification)
            .let { PendingIntent.getActivity(app, notification.id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }
    }

    /**
     * The per-id action keeps the intents of different notifications unequal, since extras play no
     * part in PendingIntent matching.
     */
    private fun openAppIntent(id: Int, data: HashMap<String, Any?>) = Intent(app, MainActivity::class.java)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .setAction("notification_$id")
        .putExtra(KEY_NOTIFICATION_DATA, data)

    /** Posts one of the app's own notices (fixed id, default channel) that opens the app. */
    private fun showAppNotice(id: Int, type: MessageType?, title: String, text: String) {
        val channel = NotificationChannel.DEFAULT
        createChannel(channel)
        // With a null type, as for the movement notice, the type extra is present but null.
        val intent = openAppIntent(id, hashMapOf(KEY_TYPE to type?.serverNotificationType()))
        manager.notify(
            id, NotificationCompat.Builder(app, channel.id)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(Resources.getColor(R.color.colorPrimary))
                .setPriority(channel.compatPriority)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                .build()
        )
    }

    fun showBatterySaverModeEnabledNotification() = showAppNotice(
        ID_BATTERY_SAVER, MessageType.BATTERY_SAVER,
        Resources.getString(R.string.battery_saver_on), Resources.getString(R.string.battery_saver_details)
    )

    fun showImproveLocationAccuracyNotification() = showAppNotice(
        ID_IMPROVE_LOCATION_ACCURACY, MessageType.IMPROVE_LOCATION_ACCURACY,
        Resources.getString(R.string.improve_location_accuracy), Resources.getString(R.string.change_location_mode_notification_message)
    )

    /** Debug aid: the movement the device just switched to and who detected it, replacing the last one. */
    fun showMovementActivityNotification(movementActivity: MovementActivity, providerName: String) =
        showAppNotice(ID_MOVEMENT_ACTIVITY, null, movementActivity.name, providerName)

    /**
     * Warns, at most once a day, when location sharing is held back by a missing permission: the
     * location permission first, then the physical activity permission.
     */
    fun showWarningNotificationIfNeeded() {
        // With no current date no warning is shown, and the stored time stays as it was.
        val now = TimelineManager.getDate()?.time ?: return
        // If a warning was shown at 08:00 one day, the next can come at 08:00 the day after, not
        // earlier.
        if (now - Preferences.getLastTimeWarningNotificationShowed() < WARNING_INTERVAL_MILLIS) return
        // The location permission is checked first. While it is missing, the physical activity
        // warning waits, and only one warning goes out per day.
        when {
            !LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() -> showAppNotice(
                ID_LOCATION_PERMISSION, MessageType.LOCATION_PERMISSION,
                Resources.getString(R.string.location_permission_off), Resources.getString(R.string.location_permission_dialog_details)
            )
            !PermissionManager.isActivityRecognitionPermissionGranted() -> showAppNotice(
                ID_PHYSICAL_ACTIVITY_PERMISSION, MessageType.PHYSICAL_ACTIVITY_PERMISSION,
                Resources.getString(R.string.current_user_physical_activity_permission_is_off),
                Resources.getString(R.string.physical_activity_permission_details_text)
            )
            else -> return
        }
        // Reached only after a warning was posted. With both permissions granted the time stays,
        // so a permission lost later warns at once.
        Preferences.setLastTimeWarningNotificationShowed(now)
    }

    /** Notifications the user swiped away while the app was not running are marked DISMISSED. */
    suspend fun updateDismissedNotifications() {
        val dao = AppDatabase.getInstance().systemTrayNotificationDao()
        // Auto-cancel also removes a notification on tap, so any SHOWING row absent from the tray
        // is marked DISMISSED, however it left.
        val shownIds = manager.activeNotifications.map { it.id }
        // Matching relies on the stored row id being equal to the id the notification was posted
        // under.
        dao.getNotificationsBy(SystemTrayNotificationState.SHOWING)
            .filter { it.id !in shownIds }
            .forEach { dao.update(it.copy(state = SystemTrayNotificationState.DISMISSED)) }
    }

    /**
     * One notification per chat group, replaced by each new message; the tap opens that chat.
     * Group messages name the circle after the sender.
     */
    fun showChatNotification(body: String?, type: Message.Type, contentType: MessageContentType, groupId: String, user: User, circle: Circle? = null) {
        // Image and location messages get fixed text; any other type with a null body shows
        // nothing.
        val text = when (contentType) {
            MessageContentType.IMAGE -> Resources.getString(R.string.image)
            MessageContentType.LOCATION -> Resources.getString(R.string.location)
            else -> body ?: return
        }
        val title = if (type == Message.Type.groupchat && circle != null) "${user.fullName} @ ${circle.name}" else user.fullName
        val channel = NotificationChannel.IM_APP_MESSAGE
        createChannel(channel)
        // The same group always gives the same id, so each message replaces the group's previous
        // notification.
        val id = groupId.hashCode()
        val intent = openAppIntent(id, hashMapOf(KEY_TYPE to MessageType.CHAT_MESSAGE.serverNotificationType(), KEY_GROUP_ID to groupId))
        manager.notify(
            id, NotificationCompat.Builder(app, channel.id)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(Resources.getColor(R.color.colorPrimary))
                .setPriority(channel.compatPriority)
                .setGroup(channel.groupKey)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                .build()
        )
    }

    /** A chat message pushed through FCM while the chat connection was down. */
    suspend fun receiveChatFcmNotification(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Without a group id or a known sender the push is dropped.
        val groupId = data[KEY_GROUP_ID] ?: return
        val sender = UserManager.getUser(data[Notification.NOTIFICATION_USER_ID]) ?: return
        // A group id that matches a circle means a circle chat; any other is a one-to-one chat.
        // Content is taken as TEXT, so a push without a message shows nothing.
        val circle = CircleManager.getCircle(groupId)
        showChatNotification(
            data[KEY_MESSAGE], if (circle != null) Message.Type.groupchat else Message.Type.chat,
            MessageContentType.TEXT, groupId, sender, circle
        )
    }
}
