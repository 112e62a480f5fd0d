/*
 * Room queries over sent_events, filtered by target user, circle, event type, status, message and
 * a Long time. Most lookups return one row chosen by time order, either the newest matching event
 * or the nearest one before or after a given time. The deletes remove rows by status and age, or
 * by an exact match.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.SentEvent

@Dao
abstract class SentEventDao : ParentDao<SentEvent>() {
    /**
     * Strict <, so events stamped exactly at time stay, whatever their status.
     */
    @Query(
        "DELETE FROM sent_events " +
                "WHERE status = :status " +
                "AND time < :time"
    )
    abstract suspend fun deleteEventsByStatusBefore(time: Long, status: String)

    /**
     * A null eventType turns the type test into a wildcard through the IS null branch; time must
     * match exactly.
     */
    @Query(
        "SELECT * FROM sent_events " +
                "WHERE (:eventType IS null OR eventType = :eventType) " +
                "AND targetUserId = :targetUserId " +
                "AND circleId = :circleId " +
                "AND time = :time"
    )
    abstract suspend fun getBy(
        targetUserId: String,
        circleId: String,
        eventType: String?,
        time: Long
    ): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE targetUserId = :targetUserId " +
                "AND circleId = :circleId " +
                "ORDER BY time DESC"
    )
    /**
     * There is no LIMIT, but Room maps the first row of the newest-first result to the single
     * return value. The result is therefore the newest event of any type and status.
     */
    abstract suspend fun getLastEvent(targetUserId: String, circleId: String): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE eventType = :eventType " +
                "AND status = :status " +
                "AND targetUserId = :targetUserId " +
                "AND circleId = :circleId " +
                "ORDER BY time DESC"
    )
    abstract suspend fun getLastBy(
        targetUserId: String,
        circleId: String,
        eventType: String,
        status: String
    ): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE targetUserId = :targetUserId " +
                "AND eventType = :eventType " +
                "AND circleId = :circleId " +
                "AND status = :status " +
                "AND time > :time " +
                "ORDER BY time ASC " +
                "LIMIT 1"
    )
    /**
     * Ordered ascending with LIMIT 1, so it returns the earliest event strictly after time; with
     * events at 100 and 150 and time 90, it returns the one at 100.
     */
    abstract suspend fun getMostRecentSentEventAfter(
        targetUserId: String,
        circleId: String,
        eventType: String,
        time: Long,
        status: String
    ): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE targetUserId = :targetUserId " +
                "AND message = :message " +
                "AND circleId = :circleId " +
                "AND time = :time " +
                "AND status = :status"
    )
    /**
     * message = :message uses SQL equality, so a null message never matches; all five filters must
     * hold.
     */
    abstract suspend fun getByWithTime(
        targetUserId: String,
        circleId: String,
        message: String?,
        time: Long,
        status: String
    ): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE targetUserId = :targetUserId " +
                "AND circleId = :circleId " +
                "AND eventType = :eventType " +
                "AND status = :status " +
                "AND time < :time " +
                "ORDER BY time DESC " +
                "LIMIT 1"
    )
    /**
     * time < :time excludes an event at exactly time; with events at 80 and 100 and time 100, it
     * returns the one at 80.
     */
    abstract suspend fun getFirstSentEventBeforeTimeIncluded(
        targetUserId: String,
        circleId: String,
        eventType: String,
        time: Long,
        status: String
    ): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE targetUserId = :targetUserId " +
                "AND circleId = :circleId " +
                "AND time < :time " +
                "ORDER BY time DESC " +
                "LIMIT 1"
    )
    /**
     * Same window test but with no type or status filter, so any event before time qualifies.
     */
    abstract suspend fun getFirstEventBeforeTimeWithContextData(
        targetUserId: String,
        circleId: String,
        time: Long,
    ): SentEvent?

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE targetUserId = :targetUserId " +
                "AND eventType = :eventType " +
                "AND circleId = :circleId " +
                "ORDER BY time DESC " +
                "LIMIT 1"
    )
    abstract suspend fun getLastBy(
        targetUserId: String,
        circleId: String,
        eventType: String
    ): SentEvent?

    @Query("DELETE FROM sent_events")
    abstract suspend fun deleteAll()

    @Query(
        "SELECT * FROM sent_events " +
                "WHERE status = :status"
    )
    abstract suspend fun getEventsByStatus(status: String): List<SentEvent>

    /**
     * A null message matches no row here, so the call then deletes nothing.
     */
    @Query(
        "DELETE FROM sent_events " +
                "WHERE message = :message " +
                "AND targetUserId = :targetUserId " +
                "AND circleId = :circleId " +
                "AND time = :time"
    )
    abstract suspend fun deleteBy(
        targetUserId: String,
        circleId: String,
        message: String?,
        time: Long
    )
}
