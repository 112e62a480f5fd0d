/*
 * Links each in-app notification kind to the event type string the server sends. That string is
 * written here as a literal or read from MQTTEventType or MessageType. fromTimelineApiResponse
 * turns such a string back into an entry by scanning values in declaration order and returning the
 * first exact match, or null when none matches. isQuest marks the four task entries and
 * POINTS_REDEEMED as quest-related, both as an instance method and through the companion.
 */
package net.obvolio.familyquest.app.enums

import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.service.mqtt.MQTTEventType

/**
 * values of this enum must be in sync with server property
 */
enum class InAppNotificationType {
    HIGH_SPEED_LIMIT {
        override fun serverTypeName(): String = MQTTEventType.HIGH_SPEED_LIMIT.eventTypeString
    },
    CIRCLE_ALERT_BROADCAST {
        override fun serverTypeName(): String = "alert.broadcast"
    },
    CIRCLE_MEMBER_JOINED {
        override fun serverTypeName(): String = "membership.created"
    },
    CIRCLE_MEMBER_DELETED {
        override fun serverTypeName(): String = "membership.deleted"
    },
    ROLE_CHANGED {
        override fun serverTypeName(): String = "role.changed"
    },
    PLACE_ENTER {
        override fun serverTypeName(): String = MQTTEventType.PLACE_ENTERED.eventTypeString
    },
    PLACE_EXIT {
        override fun serverTypeName(): String = MQTTEventType.PLACE_EXITED.eventTypeString
    },
    PLACE_ADDED {
        override fun serverTypeName(): String = "place.created"
    },
    PLACE_DELETED {
        override fun serverTypeName(): String = "place.deleted"
    },
    CHECK_IN {
        override fun serverTypeName(): String = MQTTEventType.CHECK_IN_UPDATED.eventTypeString
    },
    LOW_BATTERY {
        override fun serverTypeName(): String = MQTTEventType.BATTERY_LOW.eventTypeString
    },
    CIRCLE_IS_PREMIUM {
        override fun serverTypeName(): String = "subscription.premium.created"
    },
    SUBSCRIPTION_WILL_EXPIRE {
        override fun serverTypeName(): String = MessageType.SUBSCRIPTION_WILL_EXPIRE.serverNotificationType()
    },
    DATA_SHARING {
        override fun serverTypeName(): String = MQTTEventType.DATA_SHARING_UPDATED.eventTypeString
    },
    LOCATION_SHARING {
        override fun serverTypeName(): String = MQTTEventType.LOCATION_SHARING_UPDATED.eventTypeString
    },
    MESSAGE_BROADCAST {
        override fun serverTypeName(): String = "message.broadcast"
    },

    QUEST_CREATED {
        override fun serverTypeName(): String = "task.created"
    },
    QUEST_UPDATED {
        override fun serverTypeName(): String = "task.updated"
    },
    QUEST_DELETED {
        override fun serverTypeName(): String = "task.deleted"
    },
    QUEST_COMPLETED {
        override fun serverTypeName(): String = "task.completed"
    },
    POINTS_REDEEMED {
        override fun serverTypeName(): String = "points.redeemed"
    };

    /**
     * Each entry's string should differ from every other entry's, because the reverse lookup stops
     * at the first match.
     */
    abstract fun serverTypeName(): String

    /**
     * Delegates to the companion check, so both forms always agree.
     */
    fun isQuest(): Boolean = isQuest(this)

    companion object {
        // Comparison is exact and case-sensitive, so "Task.created" gives null. If two entries
        // ever returned the same string, the one declared earlier would win. Each call recomputes
        // serverTypeName for every entry it passes.
        fun fromTimelineApiResponse(string: String): InAppNotificationType? {
            for (value in values()) {
                if (value.serverTypeName() == string) {
                    return value
                }
            }
            return null
        }

        // Five entries count as quests, including POINTS_REDEEMED even though it is not a task
        // event. Every other value, such as PLACE_ENTER or MESSAGE_BROADCAST, gives false.
        fun isQuest(inAppNotificationType: InAppNotificationType): Boolean {
            return when (inAppNotificationType) {
                QUEST_CREATED -> true
                QUEST_UPDATED -> true
                QUEST_DELETED -> true
                QUEST_COMPLETED -> true
                POINTS_REDEEMED -> true
                else -> false
            }
        }
    }
}
