/*
 * Receives Firebase Cloud Messaging callbacks and turns server data messages into local data
 * changes and notifications the user can see. New tokens are saved to preferences and then sent to
 * the server, but only once the current user and circle can be initialized; requestFCMToken
 * fetches the token on demand through the same path. Each incoming message is handled in a
 * coroutine on the app scope. High priority messages are turned into a Notification by
 * buildNotificationFromRemoteMessage, recorded in the system tray database, checked against the
 * channel settings and then routed by message type to syncing, sign-out, restart or display code.
 * Normal priority messages skip the tray database and only refresh members or circles, or remove a
 * deleted member account.
 */
package net.obvolio.familyquest.service

import android.net.Uri
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.InteractionsManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.data.model.Notification
import net.obvolio.familyquest.app.enums.NotificationChannel
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.extension.Null
import net.obvolio.familyquest.extension.getClassName
import net.obvolio.familyquest.extension.ellipsizeTo
import net.obvolio.familyquest.extension.empty
import net.obvolio.familyquest.extension.isTaskSuccessful
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.SnackBarManager
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs

/**
 * Firebase Cloud Messaging service which receives the FCM token and the data messages sent
 * by the server and turns them into app notifications.
 */
class FCMService : FirebaseMessagingService() {

    /**
     * Firebase calls this when the registration token changes. The work is launched on the app
     * scope, so the callback returns at once. sendFCMToken then stores the token and uploads it.
     */
    override fun onNewToken(token: String) {
        Logger.debug("New FCM token received")
        app.launch {
            sendFCMToken(token)
        }
    }

    /**
     * The route depends only on the priority the message was delivered with. High priority
     * messages take the full notification path and all others take the sync-only path. Both
     * handlers run inside the launched coroutine, so this callback returns before any handling
     * finishes.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        app.launch {
            if (remoteMessage.priority == RemoteMessage.PRIORITY_HIGH) {
                handleHighPriorityDataMessage(remoteMessage)
            } else {
                handleNormalPriorityDataMessage(remoteMessage)
            }
        }
    }

    /**
     * Handles a high priority data message: stores it in the system tray db, syncs the data
     * it refers to and shows it when its channel is enabled.
     */
    internal suspend fun handleHighPriorityDataMessage(
        remoteMessage: RemoteMessage
    ) {

        // ensure foreground service is alive
        MQTTForegroundService.start()

        // Build the notification object
        val notification = buildNotificationFromRemoteMessage(remoteMessage) ?: run {
            // The builder returns null for an unknown type, for a type that is sync-only, when
            // data the type needs is missing, or when building throws. None of these reach the
            // tray database, the channel check or the dispatch below.
            Logger.debug("Couldn't build notification object from the received info, notification won't be shown")
            return
        }

        // Fetch notifications if app is in foreground
        if (app.isForegrounded && notification.messageType != MessageType.SIGN_OUT) {
            // This runs only while the app is in the foreground and never for sign-out. The circle
            // named in the message is preferred over the selected one, and nothing is fetched when
            // both are null. A failure here is logged and does not stop the rest of the handling.
            try {
                val circle = notification.getCircle() ?: currentCircle
                circle?.let { InteractionsManager.getTotalCountLiveData(it, true) }
            } catch (e: Exception) {
                Logger.error("Cannot get new notifications from notification api, cause: " + e.cause, e)
            }
        }

        // update the notification in the system tray db
        try {
            // The entry is stored as UNDER_PROCESS before the channel check, so the message is
            // recorded even if it is ignored later. A null entity returns from the whole handler,
            // not just from this block, so no type-specific work runs.
            val entity = notification.dbEntity(SystemTrayNotificationState.UNDER_PROCESS) ?: return
            AppDatabase.getInstance().systemTrayNotificationDao().upsert(entity)
        } catch (e: Exception) {
            Logger.error("Cannot get notification from db", e)
        }

        // ignore notification if needed
        try {
            // Comparing with false means an unknown (null) channel state counts as enabled. For a
            // disabled channel, the member state is still published with forcePublish. The stored
            // entry is then moved to IGNORED before returning, so nothing is shown or synced.
            if (NotificationsManager.isChannelEnabled(notification.channel.id) == false) {
                MemberStateManager.upstreamLastState(forcePublish = true)
                val ignoredEntity = notification.dbEntity(SystemTrayNotificationState.IGNORED) ?: return
                AppDatabase.getInstance().systemTrayNotificationDao().upsert(ignoredEntity)
                return
            }
        } catch (e: Exception) {
            // If the check itself throws, the state is still published and the handler stops. No
            // type-specific processing runs, and the stored entry keeps the UNDER_PROCESS state
            // written above.
            Logger.error("Ignoring notification failed", e)
            MemberStateManager.upstreamLastState(forcePublish = true)
            return
        }

        // process notification based on type
        try {
            // The user and circle are resolved once from the payload and shared by the branches
            // below. Either can be null, and each branch decides whether a missing one ends its
            // work.
            val activity = app.activeActivity
            val user = notification.getUser()
            val circle = notification.getCircle()

            when (notification.messageType) {
                // show a notification and initialize the user and circle
                MessageType.MY_MEMBERSHIP_DELETED -> {
                    // The notification is shown first. If the current user and circle can't be
                    // initialized again, the MQTT reconnect and the member refresh are skipped.
                    showNotification(notification)
                    if (!UserManager.initializeCurrentUserAndCircle()) return
                    MqttManager.reConnect()
                    CircleMemberManager.getRemoteCirclesMembers()
                    // When the removed membership was for the selected circle, the selection is
                    // cleared in memory and in preferences. The app is restarted only while it is
                    // in the foreground, so a background message never restarts it.
                    if (circle?.id == currentCircle!!.id) {
                        currentCircle = null
                        Preferences.removeCurrentCircle()
                        if (app.isForegrounded) {
                            restartApp(null)
                        }
                    }
                }
                // sign out user with a reason
                MessageType.SIGN_OUT -> {
                    // The sign-out applies only when the message names the signed-in user. A
                    // message for any other user is dropped without showing anything.
                    if (user?.id != currentUser!!.id) return
                    showNotification(notification)
                    UserManager.signOutThenRestartIfNeeded(SignInStateManager.SignOutCause.SIGN_OUT_NOTIFICATION)
                }

                // sync data coming from the notification
                MessageType.TASK_UPDATED -> {
                    showNotification(notification)
                    val taskId = notification.taskId
                    if (taskId != null) {
                        // The task is read before the task list is refreshed below, so its isDone
                        // still reflects the state held before this message.
                        val task = TaskManager.getTask(taskId)
                        // Members are refreshed only when the payload flag is exactly "true", or
                        // when the task is already done and the flag is "undefined". Example: flag
                        // "false" with a done task refreshes no members, while flag "true" always
                        // refreshes them.
                        if (task != null && (notification.isTaskCompleted == "true" ||
                                    task.isDone && notification.isTaskCompleted == "undefined")
                        ) {
                            CircleMemberManager.getRemoteCircleMembers(currentCircle ?: return)
                        }
                    }
                    // Tasks are refreshed for every TASK_UPDATED message except one: when the
                    // member refresh above was due but no circle was selected, that return skips
                    // this call.
                    TaskManager.getRemoteTasks()
                }
                // sync tasks coming from the notification
                MessageType.TASK_ADDED, MessageType.TASK_DELETED -> {
                    showNotification(notification)
                    TaskManager.getRemoteTasks()
                }

                // refresh the circle members and subscribe to the new member's topics
                MessageType.CIRCLE_MEMBER_JOINED -> {
                    // Without a circle in the payload, nothing is refreshed or shown. The user and
                    // circle must also be initialized before members are fetched.
                    circle ?: return
                    if (!UserManager.initializeCurrentUserAndCircle()) return
                    // A failed member refresh is only logged, so the resubscription and the
                    // notification below still happen.
                    try {
                        CircleMemberManager.getRemoteCircleMembers(circle)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                    // The data stream resubscription happens only in the foreground and only when
                    // both a signed-in user and a selected circle exist. The snackbar with the
                    // notification title also appears only over an active activity.
                    if (app.isForegrounded) {
                        val signedInUser = currentUser
                        val selectedCircle = currentCircle
                        if (signedInUser != null && selectedCircle != null) {
                            Logger.debug("New member joined the circle & the app is foregrounded, because of that we need to subscribe to MQTT topics!")
                            DataStreamReceiver.resubscribe(signedInUser, selectedCircle)
                        }
                        activity?.let {
                            SnackBarManager.showSnackBar(notification.title, R.string.dismiss, it, false)
                        }
                    }
                    // Unlike most branches, this one calls NotificationsManager directly instead
                    // of the launched showNotification helper. It shows the system notification in
                    // the foreground and the background alike.
                    NotificationsManager.showNotification(notification)
                    NotificationsManager.cancelNotification(12)
                }

                // display Place control/change notification
                MessageType.PLACE_ADDED, MessageType.PLACE_DELETED, MessageType.PLACE_UPDATED -> {
                    // The accuracy hint appears whenever the location mode is not high accuracy. A
                    // failure while checking the mode is logged and does not stop the place
                    // refresh.
                    showNotification(notification)
                    try {
                        if (!LocationManager.isLocationModeHighAccuracy()) {
                            NotificationsManager.showImproveLocationAccuracyNotification()
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                    // Places and geofences are refreshed first. Then the place from the payload,
                    // if it resolves, is passed on to update the entered-places list.
                    PlacesManager.refreshPlacesAndGeofences()
                    notification.getPlace()?.let {
                        PlacesManager.addOrDeletePlaceFromEnteredPlacesListIfNeeded(it)
                    }
                    if (notification.messageType == MessageType.PLACE_ADDED) {
                        NotificationsManager.cancelNotification(13)
                    }
                }
                // show CircleDeleted notification
                MessageType.CIRCLE_DELETED -> {
                    // The circle must resolve from the payload, and this type uses its own display
                    // method. When the deleted circle was the selected one, the selection is
                    // cleared in memory and in preferences, and the app restarts only while it is
                    // in the foreground.
                    circle ?: return
                    NotificationsManager.showCircleDeletedNotification(notification)
                    MqttManager.reConnect()
                    CircleMemberManager.getRemoteCirclesMembers()
                    if (circle.id == currentCircle!!.id) {
                        currentCircle = null
                        Preferences.removeCurrentCircle()
                        if (app.isForegrounded) {
                            restartApp(null)
                        }
                    }
                }

                MessageType.ROLE_CHANGED -> {
                    // A failed member refresh is logged and the notification is still shown. A
                    // null circle, though, returns from the handler inside the try, before
                    // anything is displayed.
                    if (!UserManager.initializeCurrentUserAndCircle()) return
                    try {
                        CircleMemberManager.getRemoteCircleMembers(circle ?: return)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                    NotificationsManager.showNotification(notification)
                }

                // show the location sharing notification asynchronously
                MessageType.LOCATION_SHARING -> {
                    app.launch { NotificationsManager.showNotification(notification) }
                }

                // Display notifications
                MessageType.CHECK_IN,
                MessageType.DATA_SHARING,
                MessageType.LOW_BATTERY,
                MessageType.PLACE_ENTER,
                MessageType.PLACE_EXIT -> {
                    if (app.isForegrounded && activity != null &&
                        (notification.messageType == MessageType.LOW_BATTERY ||
                                notification.messageType == MessageType.CHECK_IN)
                    ) {
                        notification.messageType == MessageType.LOW_BATTERY
                    }
                    // These types are shown as direct-reply notifications, whether or not the app
                    // is in the foreground.
                    NotificationsManager.showDirectReplyNotification(notification)
                }
                MessageType.OFFER_AVAILABLE -> {
                }
                MessageType.HIGH_SPEED_LIMIT -> NotificationsManager.showNotification(notification)
                MessageType.CIRCLE_MESSAGE_BROADCAST -> {
                    showNotification(notification)
                }
                MessageType.POINTS_REDEEMED, MessageType.POINTS_AWARDED -> {
                    showNotification(notification)
                    // The member refresh follows the notification so that point totals are
                    // current. It is skipped when no circle is selected.
                    CircleMemberManager.getRemoteCircleMembers(currentCircle ?: return)
                }

                // additional actions
                MessageType.CIRCLE_IS_PREMIUM -> {
                    // Subscriptions are refreshed before the notification is shown. The builder
                    // put this notification on the SUBSCRIPTIONS channel.
                    SubscriptionManager.getRemoteSubscriptions()
                    NotificationsManager.showNotification(notification)
                }
                MessageType.MEMBER_ACCOUNT_DELETED -> {
                    user ?: return
                    AppDatabase.getInstance().userDao().delete(user)
                }
                MessageType.UPDATE_REQUESTED -> {
                    // Pending events are published even when showing fails later. The notification
                    // is shown only when the builder chose the DEFAULT channel, which happens when
                    // one of the sharing settings is off. The FOREGROUND_SERVICE cases show
                    // nothing from this branch.
                    try {
                        Logger.debug("update requested notification received")
                        if (!UserManager.initializeCurrentUserAndCircle()) {
                            Logger.warning("Couldn't initialize current user and circle.")
                            return
                        }
                        try {
                            SentEventsManager.publishAllPendingEvents(true)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                        if (notification.channel == NotificationChannel.DEFAULT) {
                            showNotification(notification)
                        }
                    } catch (e: Exception) {
                        Logger.error("Couldn't show update-requested notification, cause: " + e.cause, e)
                    }
                }
                MessageType.SHOW_LOCATION_ACCURACY_HELP -> {
                    NotificationsManager.showNotifyUserAboutIssueNotification(notification)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // An exception from any branch is logged here. A step that fails ends the handling of
            // that message without reaching the launching coroutine.
            Logger.error(e)
        }
    }


    /**
     * Acts on the message without building a notification first. The type, sender and circle are
     * read straight from the data map, and only the membership, circle-updated and deleted-account
     * types do anything. No tray database entry is written. Errors are logged and also reported to
     * Crashlytics.
     */
    internal suspend fun handleNormalPriorityDataMessage(remoteMessage: RemoteMessage) {
        // Normal priority messages only sync data, apart from a deleted member account
        try {
            // A missing type key is looked up as an empty string. A type that doesn't map ends the
            // handling without logging.
            val type = MessageType.getMessageTypeFromServerNotificationType(remoteMessage.data[NOTIFICATION_DATA_TYPE] ?: "")
                    ?: return
            Logger.debug("Normal priority notification received, type = $type")

            val senderId = remoteMessage.data[NOTIFICATION_USER_ID]
            // The sender is resolved for every type, even those that don't use it. With no user id
            // key, the lookup receives null.
            val sender = UserManager.getUser(senderId)

            val circleId = remoteMessage.data[NOTIFICATION_CIRCLE_ID]
            // The circle is looked up through getCircle first and fetched remotely only when that
            // returns null. With no circle id key, it stays null.
            val circle = circleId?.let {
                CircleManager.getCircle(circleId) ?: CircleManager.getRemoteCircle(circleId)
            }

            when (type) {
                // On this path, a member joining or leaving only refreshes that circle's member
                // list. No notification is shown.
                MessageType.CIRCLE_MEMBER_DELETED,
                MessageType.CIRCLE_MEMBER_JOINED -> {
                    circle ?: return
                    CircleMemberManager.getRemoteCircleMembers(circle)
                }
                MessageType.CIRCLE_UPDATED -> {
                    // The circle is fetched again from the server. It replaces the selected circle
                    // only when the ids match, so updates to other circles leave the selection
                    // alone.
                    val id = circle?.id ?: return
                    val remoteCircle = CircleManager.getRemoteCircle(id)
                    if (remoteCircle.id == currentCircle!!.id) {
                        currentCircle = remoteCircle
                    }
                }
                MessageType.MEMBER_ACCOUNT_DELETED -> {
                    // a member deleted their account
                    Logger.debug("member's account was deleted, user = $sender")
                    // Without a resolved sender, nothing is deleted or shown. A null ISO-8601
                    // string for the send time also ends the branch before the deletion.
                    sender ?: return
                    val timeStamp = Date(remoteMessage.sentTime).toISO8601() ?: return
                    val id = NotificationsManager.incrementNotificationIdCounter()
                    // The notification is built by hand because buildNotificationFromRemoteMessage
                    // returns null for this type. Its data carries the sender id and the send
                    // timestamp, and its title and body stay empty.
                    val notification =
                        Notification(
                            id = id,
                            channel = NotificationChannel.DEFAULT,
                            title = "",
                            body = "",
                            messageType = MessageType.MEMBER_ACCOUNT_DELETED,
                            data = hashMapOf(
                                NOTIFICATION_USER_ID to sender.id,
                                NOTIFICATION_TIME to timeStamp
                            )
                        )

                    AppDatabase.getInstance().userDao().delete(sender)

                    NotificationsManager.showNotification(notification)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * Launches the display on the app scope and returns immediately. Callers can continue their
     * syncing without waiting for the notification to appear.
     */
    private fun showNotification(notification: Notification) {
        app.launch { NotificationsManager.showNotification(notification) }
    }

    /**
     * Builds the Notification for a high priority message, or returns null when it can't or
     * shouldn't be shown. Once the type is known, an id is taken from the counter, so a later null
     * still uses up an id. Each type then needs its own subset of user, circle, place, task and
     * points data, and returns null when one is missing. It picks localized title and body
     * strings, some chosen by a user's gender. Any exception in the type switch is logged,
     * reported and turned into null.
     */
    private suspend fun buildNotificationFromRemoteMessage(
        remoteMessage: RemoteMessage,
        customSoundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI
    ) : Notification? {

        val data = remoteMessage.data
        // The data map is reused when it already is a HashMap and copied otherwise, so the payload
        // passed on is always a HashMap.
        val payload = data as? HashMap<String, String> ?: HashMap(data)
        val type = MessageType.getMessageTypeFromServerNotificationType(remoteMessage.data[NOTIFICATION_DATA_TYPE] ?: "")
            ?: return null
        val notification = Notification(
            id = NotificationsManager.incrementNotificationIdCounter(),
            title = String.empty,
            body = String.empty,
            soundUri = customSoundUri.toString(),
            messageType = type,
            data = payload
            )

        // fill details
        try {
            // extract user, circle and place
            val user = notification.getUser()
            // All values are read up front, whether the type needs them or not. A lookup that
            // throws therefore sends every type to the catch below.
            val circle = notification.getCircle()
            val place = notification.getPlace()
            val placeName = notification.placeName
            val taskTitle = notification.taskTitle
            val isTaskCompleted = notification.isTaskCompleted
            val updatedUser = notification.getUpdatedUser()
            // The difference is turned into an Int and made positive, e.g. -15 becomes 15, so the
            // text never shows a sign.
            val pointsDifference = notification.rewardPointsDifference?.let { abs(it.toInt()) }

            // These are vals without initializers. Every branch that doesn't return must assign
            // all three exactly once, and the compiler enforces this.
            val title: String
            val body: String
            val channel: NotificationChannel
            // The when has no else, and the vals must be assigned after it, so it must cover every
            // MessageType. Adding a type requires a branch here.
            when (notification.messageType) {
                MessageType.UPDATE_REQUESTED -> {
                    // This type needs the signed-in user, the selected circle, that user's state,
                    // the last sign-in timestamp and the current date. Any missing value returns
                    // null.
                    val userId = currentUser?.id ?: return null
                    val currentCircleId = currentCircle?.id ?: return null
                    val userState = UserStateManager.getUserStateImmediately(userId, currentCircleId) ?: return null
                    val lastSignInTimestamp = UserManager.getUserConfigImmediately().lastSignInTimestamp ?: return null
                    val lastSignInDate = DateUtils.iso8601ToLocalDate(lastSignInTimestamp)
                    val now = TimelineManager.getDate() ?: return null
                    // signed in less than ten minutes ago
                    if (now.timeTo(lastSignInDate) < 600_000L) {
                        Logger.debug("Just signed in, so will show foreground service instead of update requested notification")
                        title = String.empty
                        body = String.empty
                        channel = NotificationChannel.FOREGROUND_SERVICE
                    } else if (userState.locationPermissionEnabled == false) {
                        title = Resources.getString(R.string.pushing_failed_title)
                        body = Resources.getString(R.string.pushing_failed_location_permission_body)
                        channel = NotificationChannel.DEFAULT
                    } else if (userState.dataSharingEnabled == false) {
                        title = Resources.getString(R.string.pushing_failed_title)
                        body = Resources.getString(R.string.pushing_failed_data_sharing_body)
                        channel = NotificationChannel.DEFAULT
                    } else if (userState.systemLocationSharingEnabled == false) {
                        title = Resources.getString(R.string.pushing_failed_title)
                        body = Resources.getString(R.string.pushing_failed_gps_body)
                        channel = NotificationChannel.DEFAULT
                    } else {
                        title = String.empty
                        body = String.empty
                        channel = NotificationChannel.FOREGROUND_SERVICE
                    }
                }
                // Only the circle is required here. The user is optional, and its gender, possibly
                // null, is passed to the string lookup for the body.
                MessageType.CIRCLE_DELETED -> {
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.circle_deleted_notification_title),
                        circle.name
                    )
                    body = String.format(
                        Resources.getString(R.string.circle_deleted_notification_message, user?.gender),
                        circle.name
                    )
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.MY_MEMBERSHIP_DELETED -> {
                    user ?: return null
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.my_membership_removed_notification_title),
                        circle.name
                    )
                    body = Resources.getString(R.string.my_membership_removed_notification_message)
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.PLACE_ADDED -> {
                    user ?: return null
                    circle ?: return null
                    // A place counts as named only when its name is non-null and differs from
                    // String.Null. Otherwise no notification is built.
                    if (place?.name != null && place.name != String.Null) {
                        title = Resources.getString(R.string.place_add_notification_title, user.gender)
                        body = String.format(
                            Resources.getString(R.string.place_add_notification_message),
                            place.name
                        )
                        channel = NotificationChannel.DEFAULT
                        circle.name
                    } else {
                        return null
                    }
                }
                MessageType.PLACE_DELETED -> {
                    circle ?: return null
                    if (place?.name != null && place.name != String.Null) {
                        title = Resources.getString(R.string.place_delete_notification_title)
                        body = String.format(
                            Resources.getString(R.string.place_delete_notification_message),
                            place.name
                        )
                        channel = NotificationChannel.DEFAULT
                        circle.name
                    } else {
                        return null
                    }
                }
                MessageType.PLACE_UPDATED -> {
                    circle ?: return null
                    if (place?.name != null && place.name != String.Null) {
                        title = Resources.getString(R.string.place_update_notification_title)
                        body = String.format(
                            Resources.getString(R.string.place_update_notification_message),
                            place.name
                        )
                        channel = NotificationChannel.DEFAULT
                        circle.name
                    } else {
                        return null
                    }
                }
                MessageType.TASK_UPDATED -> {
                    user ?: return null
                    taskTitle ?: return null
                    isTaskCompleted ?: return null
                    // Only the exact text "true" selects the completed wording. "false",
                    // "undefined" or any other value gives the update wording.
                    if (isTaskCompleted == "true") {
                        title = Resources.getString(R.string.task_completed_notification_title)
                        body = String.format(
                            Resources.getString(R.string.task_completed_notification_message),
                            user.fullName, taskTitle
                        )
                    } else {
                        title = Resources.getString(R.string.task_update_notification_title)
                        body = String.format(
                            Resources.getString(R.string.task_update_notification_message),
                            user.fullName, taskTitle
                        )
                    }
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.TASK_ADDED -> {
                    user ?: return null
                    taskTitle ?: return null
                    title = Resources.getString(R.string.task_add_notification_title)
                    body = String.format(
                        Resources.getString(R.string.task_add_notification_message),
                        user.fullName, taskTitle
                    )
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.TASK_DELETED -> {
                    user ?: return null
                    taskTitle ?: return null
                    title = Resources.getString(R.string.task_delete_notification_title)
                    body = String.format(
                        Resources.getString(R.string.task_delete_notification_message),
                        user.fullName, taskTitle
                    )
                    channel = NotificationChannel.DEFAULT
                }
                // Both the member whose points changed and the acting user must resolve. The title
                // names updatedUser shortened with ellipsizeTo(6), unless that is the signed-in
                // user, who gets the current-user title instead.
                MessageType.POINTS_REDEEMED -> {
                    updatedUser ?: return null
                    user ?: return null
                    pointsDifference ?: return null
                    title = if (updatedUser.id == currentUser?.id) {
                        Resources.getString(R.string.quest_current_user_history_points_changed)
                    } else {
                        String.format(
                            Resources.getString(R.string.quest_history_points_changed),
                            updatedUser.fullName.ellipsizeTo(6)
                        )
                    }
                    // user fills the first slot and the amount the second. The last slot holds the
                    // localized "you" when updatedUser is the signed-in user, and the full name
                    // otherwise.
                    body = String.format(
                        Resources.getString(R.string.redeemed_quest_history_points_changed_details),
                        user.fullName,
                        pointsDifference.toString(),
                        if (updatedUser.id == currentUser?.id) Resources.getString(R.string.you) else updatedUser.fullName
                    )
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.POINTS_AWARDED -> {
                    updatedUser ?: return null
                    user ?: return null
                    pointsDifference ?: return null
                    title = if (updatedUser.id == currentUser?.id) {
                        Resources.getString(R.string.quest_current_user_history_points_changed)
                    } else {
                        String.format(
                            Resources.getString(R.string.quest_history_points_changed),
                            updatedUser.fullName.ellipsizeTo(6)
                        )
                    }
                    // Both names become the localized "you" when they belong to the signed-in
                    // user, and both are then shortened with ellipsizeTo(6).
                    val awarderName =
                        (if (user.id == currentUser?.id) Resources.getString(R.string.you) else user.fullName)
                            .ellipsizeTo(6)
                    val awardedName =
                        (if (updatedUser.id == currentUser?.id) Resources.getString(R.string.you) else updatedUser.fullName)
                            .ellipsizeTo(6)
                    body = String.format(
                        Resources.getString(R.string.quest_history_points_changed_details),
                        awarderName, awardedName, pointsDifference
                    )
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.SIGN_OUT -> {
                    user ?: return null
                    title = Resources.getString(R.string.sign_out_notification_title)
                    // The message is chosen by the signed-in user's gender, not by the gender of
                    // the payload user. The payload user only has to resolve.
                    body = Resources.getString(R.string.sign_out_notification_message, currentUser?.gender)
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.CIRCLE_MEMBER_JOINED -> {
                    user ?: return null
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.member_joined_notification_title, user.gender),
                        user.fullName, circle.name
                    )
                    body = Resources.getString(R.string.tap_to_view_location_notification_message, user.gender)
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.ROLE_CHANGED -> {
                    user ?: return null
                    circle ?: return null
                    // The role change is shown only when the signed-in user is a member of that
                    // circle. Otherwise null is returned.
                    currentUser?.getCircleMember(circle) ?: return null
                    title = String.format(
                        Resources.getString(R.string.your_member_role_changed_notification_title, currentUser?.gender),
                        circle.name
                    )
                    Logger.debug("role changed $payload")
                    // The role is upper-cased with Locale.ROOT, so "admin" maps to Role.ADMIN
                    // whatever the device locale. A name that Role doesn't define makes valueOf
                    // throw IllegalArgumentException, and the catch below turns that into null.
                    // Any role other than OWNER and ADMIN gets the member wording.
                    val updatedRole = payload["n_updated_user_role"] as? String ?: return null
                    body = when (Role.valueOf(updatedRole.uppercase(Locale.ROOT))) {
                        Role.OWNER -> String.format(
                            Resources.getString(
                                R.string.your_member_role_changed_to_owner_notification_message,
                                currentUser?.gender
                            )
                        )
                        Role.ADMIN -> String.format(
                            Resources.getString(
                                R.string.your_member_role_changed_to_admin_notification_message,
                                currentUser?.gender
                            )
                        )
                        else -> String.format(
                            Resources.getString(
                                R.string.your_member_role_changed_to_member_notification_message,
                                currentUser?.gender
                            )
                        )
                    }
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.LOCATION_SHARING -> {
                    user ?: return null
                    circle ?: return null
                    // In this and the other location branches, titles shorten the name with
                    // ellipsizeTo(18), while bodies use the full name.
                    title = String.format(
                        Resources.getString(R.string.location_sharing_off_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18)
                    )
                    body = String.format(
                        Resources.getString(R.string.location_sharing_off_notification_message, user.gender),
                        user.fullName
                    )
                    channel = NotificationChannel.DEFAULT
                    circle.name
                }
                // No object is built for this type, so the high priority handler stops before the
                // tray database.
                MessageType.DATA_SHARING -> return null
                MessageType.LOW_BATTERY -> {
                    user ?: return null
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.battery_low_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18)
                    )
                    body = Resources.getString(R.string.tap_to_view_location_notification_message, currentUser?.gender)
                    channel = NotificationChannel.DEFAULT
                    circle.name
                }
                MessageType.PLACE_ENTER -> {
                    user ?: return null
                    circle ?: return null
                    // When the place can't be resolved, the name sent in the payload is used
                    // instead.
                    title = String.format(
                        Resources.getString(R.string.place_enter_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18),
                        place?.name ?: placeName
                    )
                    body = Resources.getString(R.string.tap_to_view_location_notification_message, currentUser?.gender)
                    channel = NotificationChannel.DEFAULT
                    circle.name
                }
                MessageType.PLACE_EXIT -> {
                    user ?: return null
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.place_exit_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18),
                        place?.name ?: placeName
                    )
                    body = Resources.getString(R.string.tap_to_view_location_notification_message, currentUser?.gender)
                    channel = NotificationChannel.DEFAULT
                    circle.name
                }
                MessageType.CHECK_IN -> {
                    user ?: return null
                    circle ?: return null
                    // Unlike enter and exit, check-in needs a place name from one of the two
                    // sources, and returns null without one.
                    val checkInPlaceName = place?.name ?: placeName ?: return null
                    title = String.format(
                        Resources.getString(R.string.check_in_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18)
                    )
                    body = String.format(
                        Resources.getString(R.string.check_in_notification_message, user.gender),
                        user.fullName, checkInPlaceName
                    )
                    channel = NotificationChannel.DEFAULT
                    circle.name
                }
                MessageType.HIGH_SPEED_LIMIT -> {
                    user ?: return null
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.high_speed_limit_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18)
                    )
                    body = Resources.getString(R.string.tap_to_view_location_notification_message, currentUser?.gender)
                    channel = NotificationChannel.DEFAULT
                    circle.name
                }
                MessageType.CIRCLE_IS_PREMIUM -> {
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.circle_is_now_premium_notification_title),
                        circle.name
                    )
                    body = Resources.getString(R.string.circle_is_premium_notification_message, currentUser?.gender)
                    channel = NotificationChannel.SUBSCRIPTIONS
                }
                // MEMBER_ACCOUNT_DELETED and CIRCLE_UPDATED are acted on by the normal priority
                // handler. Returning null keeps high priority copies of all four types out of the
                // tray database and the dispatch.
                MessageType.MEMBER_ACCOUNT_DELETED,
                MessageType.MEMBERSHIPS_UPDATED,
                MessageType.CIRCLE_UPDATED,
                MessageType.SUBSCRIPTION_WILL_EXPIRE -> return null
                MessageType.SHOW_LOCATION_ACCURACY_HELP -> {
                    user ?: return null
                    // The formatted message string becomes the title, and the body stays empty.
                    title = String.format(
                        Resources.getString(R.string.background_restriction_notification_message),
                        user.fullName
                    )
                    body = String.empty
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.OFFER_AVAILABLE -> {
                    title = String.empty
                    body = String.empty
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.CIRCLE_MESSAGE_BROADCAST -> {
                    user ?: return null
                    title = user.fullName
                    // A missing broadcast text gives an empty body instead of null.
                    body = notification.broadcastMessage ?: ""
                    channel = NotificationChannel.DEFAULT
                }
                MessageType.CIRCLE_MEMBER_DELETED -> {
                    user ?: return null
                    circle ?: return null
                    title = String.format(
                        Resources.getString(R.string.member_left_notification_title, user.gender),
                        user.fullName.ellipsizeTo(18), circle.name
                    )
                    body = String.format(
                        Resources.getString(R.string.member_left_notification_message),
                        user.fullName
                    )
                    channel = NotificationChannel.DEFAULT
                }
                // Each of these remaining types returns null, so a high priority message of any of
                // them is dropped after this build step.
                MessageType.LOCATION_PERMISSION -> return null
                MessageType.UPDATE_APP -> return null
                MessageType.PHYSICAL_ACTIVITY_PERMISSION -> return null
                MessageType.LOCAL_DATE_INACCURATE -> return null
                MessageType.IMPROVE_LOCATION_ACCURACY -> return null
                MessageType.BATTERY_SAVER -> return null
                MessageType.ENGAGE_NOTIFICATION -> return null
                MessageType.LOCATION_SERVICE -> return null
                MessageType.WIFI_OFF -> return null
                MessageType.BATTERY_OPTIMIZATION -> return null
                MessageType.CHAT_MESSAGE -> return null
            }

            // The chosen values replace the empty placeholders set at construction, and subText is
            // cleared.
            notification.title = title
            notification.body = body
            notification.channel = channel
            notification.subText = null
            return notification
        } catch (e: Exception) {
            // The error is logged and reported to Crashlytics wrapped in a new exception with a
            // message. The caller receives null, the same result as for missing data.
            Logger.error("Couldn't build notification to show it!", e)
            Logger.error(e)
            CrashlyticsManager.logException(Exception("Couldn't build notification to show it!", e))
            return null
        }
    }

    /**
     * The token is stored in preferences before anything else, so it is kept even when
     * initialization fails and the remote update is skipped. Any failure is logged and never
     * rethrown.
     */
    private suspend fun sendFCMToken(token: String) {
        try {
            // save the token to preferences
            Preferences.setFCMToken(token)

            // if the user and circles not found return
            if (!UserManager.initializeCurrentUserAndCircle()) return
            Logger.debug(getClassName(), "Sending FCM token")

            // save the token remotely also
            UserManager.updateFcmToken(token)
        } catch (e: Exception) {
            Logger.error("Error when setting firebase authentication token", e)
        }

    }

    /**
     * Reads the current token from FirebaseMessaging. The task is checked with isTaskSuccessful
     * before its result is read. On failure, the task's exception, or a generic one, is logged and
     * nothing is sent. On success, the token follows the same save-then-upload path as onNewToken.
     */
    suspend fun requestFCMToken() {
        val task = FirebaseMessaging.getInstance().token
        if (!task.isTaskSuccessful()) {
            Logger.error(Companion.getClassName(), task.exception ?: Exception("Cannot get FcmToken!"))
            return
        }
        sendFCMToken(task.result)
    }

    /**
     * Keys into the FCM data map. NOTIFICATION_DATA_TYPE, NOTIFICATION_USER_ID and
     * NOTIFICATION_CIRCLE_ID are read directly in this class, and NOTIFICATION_TIME is written
     * into the hand-built account-deleted notification.
     */
    companion object {


        // críticos
        const val NOTIFICATION_USER_ID = "n_user_id"
        const val NOTIFICATION_CIRCLE_ID = "n_circle_id"
        const val NOTIFICATION_PLACE_ID = "n_place_id"
        const val NOTIFICATION_DATA_TYPE = "n_type"
        const val NOTIFICATION_PAYLOAD = "n_payload"

        // place update
        const val NOTIFICATION_PLACE_NAME = "name"

        // user acc deleted update
        const val NOTIFICATION_TIME = "n_timestamp"

        // message update
        const val NOTIFICATION_MESSAGE_TYPE = "n_message_type"
        const val NOTIFICATION_MESSAGE_CONTENT_TYPE = "n_content_type"
        const val NOTIFICATION_CHAT_STANZA_ID = "n_stanza_id"
        const val NOTIFICATION_CHAT_MESSAGE_TYPE = "chatMessageType"
        const val NOTIFICATION_SENDER_ID = "n_sender_jid"
        const val NOTIFICATION_GROUP_ID = "n_group_id"

        // location sharing
        const val NOTIFICATION_SPEED = "speed"
        const val NOTIFICATION_LAT = "lat"
        const val NOTIFICATION_LONG = "long"

        // Offer/sponsor  update
        const val NOTIFICATION_OFFER_UID_OFFSET = "n_offer_offset"
        const val NOTIFICATION_OFFER_MAX_DISCOUNT = "n_offer_max_discount"
        const val NOTIFICATION_OFFER_EXPIRATION_DATE = "n_offer_expiration_date"
    }


}
