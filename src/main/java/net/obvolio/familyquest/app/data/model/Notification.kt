/*
 * Models one notification, whether pushed or raised by the app: display text, channel, sound, a
 * message type and a string-keyed data map. Computed properties read typed values from that map
 * and from a JSON payload stored under one of its keys. Suspend lookups resolve the referenced
 * user, circle and place, trying local managers before remote fetches. The message type picks the
 * large icon and, for location and status events, whether an event time is shown. The object is
 * Serializable so that getDeleteIntent can put the whole notification into a broadcast and the
 * receiver can rebuild it.
 */
package net.obvolio.familyquest.app.data.model

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.google.gson.JsonObject
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.SystemTrayNotification
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.model.MessageType.*
import net.obvolio.familyquest.app.enums.NotificationChannel
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.broadcastreceiver.NotificationDeleteBroadcastReceiver
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import java.io.Serializable
import java.util.Date

/**
 * Most getters cast map values with `as String?`, so a key holding a non-String value throws
 * ClassCastException on access. Java serialization in getDeleteIntent also needs every value in
 * data to be serializable.
 */
data class Notification(var id: Int,
                        var channel: NotificationChannel = NotificationChannel.DEFAULT,
                        var subText: String? = null,
                        var title: String,
                        var body: String,
                        var soundUri: String = Settings.System.DEFAULT_NOTIFICATION_URI.toString(),
                        val messageType: MessageType,
                        var data: HashMap<String, out Any?>): Serializable {

    companion object {
        /**
         * customTime compares this limit, 300000 ms, against the gap between TimelineManager's
         * date and eventTime.
         */
        const val ORIGINAL_EVENT_TIMEFRAME = 5 * 60 * 1000 // an event is considered original if it happened up to 5 minutes ago
        const val NOTIFICATION_MESSAGE_TYPE = "n_message_type"
        const val NOTIFICATION_OFFER_UID_OFFSET = "n_offer_offset"
        const val NOTIFICATION_OFFER_MAX_DISCOUNT = "n_offer_max_discount"
        const val NOTIFICATION_OFFER_EXPIRATION_DATE = "n_offer_expiration_date"
        const val NOTIFICATION_CIRCLE_ID = "n_circle_id"
        const val NOTIFICATION_DATA_TYPE = "n_type"
        const val NOTIFICATION_TASK_TITLE = "n_task_title"
        const val NOTIFICATION_USER_ID = "n_user_id"
        const val NOTIFICATION_TASK_ID = "taskId"
        const val NOTIFICATION_UPDATED_USER_ID = "n_updated_user_id"
        const val NOTIFICATION_TASK_COMPLETED = "n_task_completed"
        const val NOTIFICATION_REWARD_POINTS_DIFFERENT = "n_reward_points_difference"
        const val NOTIFICATION_BROADCAST_MESSAGE = "n_message"
        const val NOTIFICATION_PLACE_ID = "n_place_id"
        /**
         * The place name and speed keys are looked up inside the parsed payload JSON, not in the
         * top-level data map.
         */
        const val NOTIFICATION_PLACE_NAME = "name"
        const val NOTIFICATION_SPEED = "speed"
        const val NOTIFICATION_LAT = "lat"
        const val NOTIFICATION_LONG = "long"
        const val NOTIFICATION_PAYLOAD = "n_payload"
        const val NOTIFICATION_TIME = "n_timestamp"
        const val KEY_NOTIFICATION = "notification_extra_serialized"
    }

    /**
     * The JSON is parsed again on every access. The stored value must be a String, or the cast
     * throws.
     */
    val payload: JsonObject? get() = data[NOTIFICATION_PAYLOAD]?.let { DataParser.fromJsonStringToObject(it as String) }

    /**
     * An absent key gives null, but a present non-String value throws rather than giving null.
     */
    private val userId get() = data[NOTIFICATION_USER_ID] as String?
    private val circleId get() = data[NOTIFICATION_CIRCLE_ID] as String?
    private val placeId get() = data[NOTIFICATION_PLACE_ID] as String? // null if it does not exist in data

    val placeName: String? get() = payload?.getString(NOTIFICATION_PLACE_NAME)
    val speed: String? get() = payload?.getString(NOTIFICATION_SPEED)

    /**
     * Unlike the getters around it, this uses a safe cast, so a non-String value yields null
     * instead of throwing.
     */
    val broadcastMessage get() = data[NOTIFICATION_BROADCAST_MESSAGE] as? String
    val taskId get() = data[NOTIFICATION_TASK_ID] as String?
    val taskTitle get() = data[NOTIFICATION_TASK_TITLE] as String?
    val isTaskCompleted get() = data[NOTIFICATION_TASK_COMPLETED] as String?
    val updatedUserId get() = data[NOTIFICATION_UPDATED_USER_ID] as String?
    val rewardPointsDifference get() = data[NOTIFICATION_REWARD_POINTS_DIFFERENT] as String?

    val eventTime: Date get() = data[NOTIFICATION_TIME]?.let { DateUtils.iso8601ToLocalDate(it as String) } ?: throw IllegalStateException("Date string representation cannot be null!") // if not null, parse, throw otherwise

    /**
     * For the six location and status types, this returns the event's epoch millis only when the
     * event is older than the threshold. For example, a gap of 420000 ms exceeds 300000, so
     * eventTime.time is returned, while a gap of 60000 ms gives null. A null timeline date or a
     * missing timestamp lands in the catch, which logs and returns null.
     */
    val customTime: Long? get() = when (messageType) {
        LOW_BATTERY, HIGH_SPEED_LIMIT, PLACE_ENTER, PLACE_EXIT, LOCATION_SHARING, DATA_SHARING -> {
            try {
                TimelineManager.getDate()!!.timeTo(eventTime).let {
                    if (it > ORIGINAL_EVENT_TIMEFRAME) eventTime.time else null
                }
            } catch (e: Exception) { Logger.error("Cannot get notification's custom time, cause: ", e); null }
        }
        else -> null
    }

    /**
     * If the user is not stored locally, it refreshes the circle's members remotely and then reads
     * the local store again. With no circle id, or no circle found, it returns null without any
     * remote call.
     */
    suspend fun getUser(): User? = UserManager.getUser(userId).let { user ->
        // try to get locally
        if (user != null) return user
        // try to get remotely
        try {
            (getCircle() ?: return null).let { CircleMemberManager.getRemoteCircleMembers(it) } // this automatically also updates users data
            UserManager.getUser(userId).let { it } // try to get updated user from local db
        } catch (e: Exception) { Logger.error(e); null } // could not get remotely
    }

    /**
     * Only the local store is consulted here; there is no remote fallback as in getUser.
     */
    suspend fun getUpdatedUser(): User? = UserManager.getUser(updatedUserId)
    /**
     * A missing circle id returns null at once. Otherwise it tries the local circle first, then
     * the remote one, and a remote failure is logged and becomes null.
     */
    suspend fun getCircle(): Circle? {
        return (circleId ?: return null).let {
            CircleManager.getCircle(it) ?: try { CircleManager.getRemoteCircle(it) } catch (e: Exception) {
                Logger.error("Cannot get circle with the id: $it, cause: ", e); null
            }
        }
    }
    /**
     * Lookup order: the local place, then the remote places of the notification's circle, then all
     * remote places. Exceptions from the remote calls are not caught here, so they reach the
     * caller.
     */
    suspend fun getPlace(): Place? {
        return (placeId ?: return null).let { PlacesManager.getPlaceImmediately(it) ?: (getCircle())?.let { circle ->
            PlacesManager.getRemoteCirclePlaces(circle).firstOrNull { p -> p.id == it }
        } ?: PlacesManager.getAllRemotePlaces().firstOrNull { p -> p.id == it }}
    }

    // take care of synthetic (app-induced) notifications
    suspend fun getLargeIcon(): Bitmap? {
        // Both lookups run before the message type is checked, so they can trigger remote fetches
        // even for types that return null or the app icon.
        val user = getUser()?.let { PicturesManager.getRoundedUserAvatar(it) }
        val circle = getCircle()?.let { PicturesManager.getRoundedCircleAvatar(it) }
        return when (messageType) {
            LOW_BATTERY, HIGH_SPEED_LIMIT, PLACE_ENTER, PLACE_EXIT, LOCATION_SHARING, DATA_SHARING -> user
            /** Messages with no icon. */
            SUBSCRIPTION_WILL_EXPIRE, CIRCLE_IS_PREMIUM, UPDATE_REQUESTED, MEMBERSHIPS_UPDATED, CIRCLE_UPDATED, LOCAL_DATE_INACCURATE,
            SHOW_LOCATION_ACCURACY_HELP, LOCATION_SERVICE,
            WIFI_OFF ->
                null
            // Social and task events show the rounded avatar of the user named in data. This is
            // null when getUser cannot resolve that user.
            CHECK_IN, MY_MEMBERSHIP_DELETED, PLACE_ADDED, SIGN_OUT, CIRCLE_MEMBER_JOINED, CIRCLE_MEMBER_DELETED, MEMBER_ACCOUNT_DELETED, ROLE_CHANGED, PLACE_DELETED, PLACE_UPDATED,
            CIRCLE_DELETED, CIRCLE_MESSAGE_BROADCAST, TASK_UPDATED, TASK_ADDED, TASK_DELETED, POINTS_AWARDED, POINTS_REDEEMED, CHAT_MESSAGE -> user
            /** Generic app notifications. */
            LOCATION_PERMISSION, UPDATE_APP, PHYSICAL_ACTIVITY_PERMISSION, IMPROVE_LOCATION_ACCURACY, OFFER_AVAILABLE, BATTERY_SAVER, ENGAGE_NOTIFICATION, BATTERY_OPTIMIZATION ->
                Bitmaps.fromResource(R.drawable.notification_icon, 24.dpToPixels().toInt(), 24.dpToPixels().toInt())
        }
    }

    /** Get [PendingIntent] fired when the notification is deleted. */
    fun getDeleteIntent(): PendingIntent {
        // Each id gets its own request code, so id 7 gives 1007. The intents share component and
        // action, so without distinct codes FLAG_UPDATE_CURRENT would overwrite another
        // notification's extras. On API 31 and above a mutability flag is required, and
        // FLAG_IMMUTABLE is added there.
        val requestCode = this@Notification.id + 1000
        return Intent(app, NotificationDeleteBroadcastReceiver::class.java).apply {
            action = "ACTION_DELETE_NOTIFICATION"
            // The entire notification, data map included, is serialized under KEY_NOTIFICATION, so
            // the delete receiver gets it back in full.
            Bundle().apply { putSerializable(KEY_NOTIFICATION, this@Notification).also { Logger.debug("notification put in intent for delete action ${this@Notification}") }
            }.let { putExtras(it) }
        }.let { PendingIntent.getBroadcast(app, requestCode, it, if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Delegates to the entity builder with the given tray state; the builder may return null.
     */
    suspend fun dbEntity(state: SystemTrayNotificationState): SystemTrayNotification? = SystemTrayNotification.buildFromNotification(this, state)
}
