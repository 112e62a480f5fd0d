/*
 * Lists the notification kinds the app handles and pairs each one with the string the server uses
 * for it and the notification channel it is posted on. Each constant overrides
 * serverNotificationType and channel. systemTrayNotificationType derives a lowercase key from the
 * server string. The companion lookups run the other way: they scan values() in declaration order
 * and return the first constant whose server string or lowercase key equals the input, or null
 * when none matches.
 */
package net.obvolio.familyquest.app.data.model

import java.io.Serializable
import java.util.Locale

import net.obvolio.familyquest.app.enums.NotificationChannel
import net.obvolio.familyquest.service.mqtt.MQTTEventType

enum class MessageType : Serializable {

    /**
     * The seven constants from here through DATA_SHARING take their server string from an
     * MQTTEventType entry instead of their own name. Their enum name and wire string can therefore
     * differ, as CHECK_IN maps to CHECK_IN_UPDATED, and renaming one of them does not change what
     * the server lookup matches.
     */
    LOW_BATTERY {
        override fun serverNotificationType(): String = MQTTEventType.BATTERY_LOW.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    HIGH_SPEED_LIMIT {
        override fun serverNotificationType(): String = MQTTEventType.HIGH_SPEED_LIMIT.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    CHECK_IN {
        override fun serverNotificationType(): String = MQTTEventType.CHECK_IN_UPDATED.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    /**
     * PLACE_ENTER and PLACE_EXIT carry MQTT event strings, but PLACE_ADDED, PLACE_DELETED and
     * PLACE_UPDATED further down use their own names, so the two groups are matched differently.
     */
    PLACE_ENTER {
        override fun serverNotificationType(): String = MQTTEventType.PLACE_ENTERED.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    PLACE_EXIT {
        override fun serverNotificationType(): String = MQTTEventType.PLACE_EXITED.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    LOCATION_SHARING {
        override fun serverNotificationType(): String = MQTTEventType.LOCATION_SHARING_UPDATED.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    DATA_SHARING {
        override fun serverNotificationType(): String = MQTTEventType.DATA_SHARING_UPDATED.eventTypeString

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    /**
     * From here to the end, each server string is the constant's own name, so renaming any of
     * these constants changes the text they match and breaks lookups of the old value. This
     * constant is posted on the SUBSCRIPTIONS channel instead of DEFAULT.
     */
    CIRCLE_IS_PREMIUM {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.SUBSCRIPTIONS
    },
    CIRCLE_DELETED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    CIRCLE_MEMBER_JOINED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    PLACE_ADDED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    PLACE_DELETED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    PLACE_UPDATED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    ROLE_CHANGED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    UPDATE_REQUESTED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    MY_MEMBERSHIP_DELETED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    SIGN_OUT {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    /**
     * SUBSCRIPTION_WILL_EXPIRE is the second constant on the SUBSCRIPTIONS channel. The empty
     * parentheses pass no arguments and behave like the bare constants around it.
     */
    SUBSCRIPTION_WILL_EXPIRE() {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.SUBSCRIPTIONS
    },
    MEMBERSHIPS_UPDATED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    CIRCLE_UPDATED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    CIRCLE_MEMBER_DELETED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    MEMBER_ACCOUNT_DELETED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    LOCATION_PERMISSION {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    UPDATE_APP {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    PHYSICAL_ACTIVITY_PERMISSION {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    LOCAL_DATE_INACCURATE {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    SHOW_LOCATION_ACCURACY_HELP {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    IMPROVE_LOCATION_ACCURACY {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    BATTERY_SAVER {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    OFFER_AVAILABLE {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    ENGAGE_NOTIFICATION {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    LOCATION_SERVICE {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    WIFI_OFF {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    CIRCLE_MESSAGE_BROADCAST {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    TASK_UPDATED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    TASK_ADDED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    TASK_DELETED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    POINTS_REDEEMED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    POINTS_AWARDED {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    BATTERY_OPTIMIZATION {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.DEFAULT
    },
    /**
     * CHAT_MESSAGE is the only constant routed to the IM_APP_MESSAGE channel. Every other constant
     * uses DEFAULT or SUBSCRIPTIONS.
     */
    CHAT_MESSAGE {
        override fun serverNotificationType(): String = name

        override val channel: NotificationChannel
            get() = NotificationChannel.IM_APP_MESSAGE
    };

    /**
     * Abstract with no default, so any new constant must supply its own string. Both companion
     * lookups depend on it, directly or through systemTrayNotificationType.
     */
    abstract fun serverNotificationType(): String

    /**
     * Chosen per constant and not derived from the server string, so two constants can share a
     * wire format but post on different channels.
     */
    abstract val channel: NotificationChannel

    /**
     * Lowercased with Locale.ROOT so the result does not shift with the device language. For
     * example, CHAT_MESSAGE yields "chat_message", while MQTT-backed constants yield the lowercase
     * form of their MQTTEventType string.
     */
    val systemTrayNotificationType get() = serverNotificationType().lowercase(Locale.ROOT)

    companion object {
        // Matches by exact, case-sensitive equality with serverNotificationType(). If two
        // constants ever returned the same string, the one declared first would win. An unknown
        // string returns null rather than throwing.
        fun getMessageTypeFromServerNotificationType(string: String): MessageType? {
            return MessageType.values().firstOrNull { messageType ->
                messageType.serverNotificationType() == string
            }
        }

        // Matches against the lowercase key, so input must already be lowercase. For example,
        // "chat_message" finds CHAT_MESSAGE, but "CHAT_MESSAGE" returns null. Ties go to the
        // earlier declared constant.
        fun getMessageTypeFromEntityNotificationType(string: String): MessageType? {
            return MessageType.values().firstOrNull { messageType ->
                messageType.systemTrayNotificationType == string
            }
        }
    }
}
