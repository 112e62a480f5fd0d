/*
 * Room queries over system_tray_notifications, tracked by id, time, eventType, state, triggering
 * user, circle and payload. Lookups mostly return the newest match via ORDER BY time DESC LIMIT 1,
 * with overloads that accept single values or lists of event types and states. Deletes clear rows
 * by id range, event type, state or age. clearNotifications(startingId, lastId) compares state
 * with literal names, so it only matches while states are stored under those names.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.SystemTrayNotification
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState

@Dao
abstract class SystemTrayNotificationDao : ParentDao<SystemTrayNotification>() {
    /**
     * Both id and time must match, so a reused id with a different time is not returned.
     */
    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE id = :id " +
            "AND time = :time")
    abstract suspend fun getBy(id: Int, time: Long): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE id IN (:ids)")
    abstract suspend fun getNotificationsByIds(ids: List<String>): List<SystemTrayNotification>

    /**
     * Returns any notification in one of the given states; an empty list yields nothing.
     */
    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE state IN (:states)")
    abstract suspend fun getNotificationsByStates(states: List<SystemTrayNotificationState>): List<SystemTrayNotification>

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE state = :state")
    abstract suspend fun getNotificationsBy(state: SystemTrayNotificationState): List<SystemTrayNotification>

    /**
     * Takes the event types as a set but a single state; the overload below widens state to a set
     * too.
     */
    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType IN (:eventTypes) " +
            "AND state = :state")
    abstract suspend fun getNotificationsBy(
        eventTypes: List<MessageType>,
        state: SystemTrayNotificationState
    ): List<SystemTrayNotification>

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType IN (:eventTypes) " +
            "AND state IN (:states)")
    abstract suspend fun getNotificationsBy(
        eventTypes: List<MessageType>,
        states: List<SystemTrayNotificationState>
    ): List<SystemTrayNotification>

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType = :eventType " +
            "AND state = :state " +
            "ORDER BY time DESC " +
            "LIMIT 1")
    /**
     * Newest matching notification; a null eventType matches nothing.
     */
    abstract suspend fun getLastNotificationBy(eventType: MessageType?, state: SystemTrayNotificationState): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType IN (:eventType) " +
            "AND state IN (:states) " +
            "AND triggeringUserId = :triggeringUserId " +
            "AND circleId = :circleId " +
            "ORDER BY time DESC " +
            "LIMIT 1")
    /**
     * Newest notification from one member in one circle, with both event type and state taken from
     * lists.
     */
    abstract suspend fun getLastNotificationFromMember(
        triggeringUserId: String,
        circleId: String,
        eventType: List<MessageType>,
        states: List<SystemTrayNotificationState>
    ): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType = :eventType " +
            "AND state = :state " +
            "AND circleId = :circleId " +
            "ORDER BY time DESC " +
            "LIMIT 1")
    /**
     * Circle-scoped variant of the single-type lookup; eventType is compared with =, so a null
     * value finds no row.
     */
    abstract suspend fun getLastNotificationBy(
        circleId: String,
        eventType: MessageType?,
        state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType = :eventType " +
            "AND state = :state " +
            "AND triggeringUserId = :triggeringUserId " +
            "ORDER BY time DESC " +
            "LIMIT 1")
    /**
     * Newest matching notification from this user.
     */
    abstract suspend fun getLastNotificationFromUser(
        triggeringUserId: String,
        eventType: MessageType?,
        state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType IN (:eventType) " +
            "AND state = :state " +
            "AND triggeringUserId = :triggeringUserId " +
            "ORDER BY time DESC " +
            "LIMIT 1")
    /**
     * List form of getLastNotificationFromUser: any of the given types counts, newest first,
     * across all circles.
     */
    abstract suspend fun getLastNotificationFromUser(
        triggeringUserId: String,
        eventType: List<MessageType>,
        state: SystemTrayNotificationState
    ): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType = :eventType " +
            "AND triggeringUserId = :triggeringUserId " +
            "AND time BETWEEN :startTime AND :endTime " +
            "AND payload = :payload")
    /**
     * payload = :payload never matches a null payload, which is why the IS NULL overload below
     * exists; the time window includes both ends.
     */
    abstract suspend fun getBy(
        triggeringUserId: String,
        eventType: MessageType?,
        startTime: Long,
        endTime: Long,
        payload: String?
    ): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications " +
            "WHERE eventType = :eventType " +
            "AND triggeringUserId = :triggeringUserId " +
            "AND time BETWEEN :startTime AND :endTime " +
            "AND payload IS NULL")
    /**
     * Matches only rows with no payload; callers holding a null payload use this overload.
     */
    abstract suspend fun getBy(
        triggeringUserId: String,
        eventType: MessageType?,
        startTime: Long,
        endTime: Long,
    ): SystemTrayNotification?

    @Query("SELECT * FROM system_tray_notifications")
    abstract suspend fun all(): List<SystemTrayNotification>

    @Query("DELETE FROM system_tray_notifications")
    abstract suspend fun deleteTable()

    /**
     * Removes the row only when its current state equals the given one, so the same id in another
     * state is kept.
     */
    @Query("DELETE FROM system_tray_notifications " +
            "WHERE state = :state " +
            "AND id = :id")
    abstract suspend fun deleteNotification(id: Int, state: SystemTrayNotificationState)

    /**
     * Inclusive id range: 10 to 12 removes ids 10, 11 and 12, but only rows in the CLEARED or
     * PUSHED state.
     */
    @Query("DELETE FROM system_tray_notifications " +
            "WHERE id BETWEEN :startingId AND :lastId " +
            "AND state IN ('CLEARED', 'PUSHED')")
    abstract suspend fun clearNotifications(startingId: Int, lastId: Int)

    /**
     * Removes rows of the listed types in every state.
     */
    @Query("DELETE FROM system_tray_notifications " +
            "WHERE eventType IN (:eventTypes)")
    abstract suspend fun clearNotificationsWithEvent(eventTypes: List<MessageType>)

    @Query("DELETE FROM system_tray_notifications " +
            "WHERE state IN (:states)")
    abstract suspend fun clearNotificationsWithState(states: List<SystemTrayNotificationState>)

    /**
     * Narrower than clearNotificationsWithEvent: the type must be listed and the state must equal
     * the one given.
     */
    @Query("DELETE FROM system_tray_notifications " +
            "WHERE eventType IN (:eventTypes) " +
            "AND state = :state")
    abstract suspend fun clearNotifications(eventTypes: List<MessageType>, state: SystemTrayNotificationState)

    /**
     * Strictly older only: a row whose time equals the argument stays.
     */
    @Query("DELETE FROM system_tray_notifications " +
            "WHERE time < :time")
    abstract suspend fun clearNotificationsOlderThan(time: Long)
}
