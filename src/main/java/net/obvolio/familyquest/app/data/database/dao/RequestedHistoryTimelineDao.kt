/*
 * Room queries over requested_history_timeline, whose rows hold a startTime–endTime range for a
 * user in a circle. Most queries pick rows by how that range relates to a given window: covering
 * it whole, covering one end, or lying inside it. The deletes use the same tests. Date parameters
 * and columns are bound through a Room type converter, so one must be registered for Date.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline

@Dao
abstract class RequestedHistoryTimelineDao : ParentDao<RequestedHistoryTimeline>() {
    @Query(
        "SELECT * FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "ORDER BY endTime DESC"
    )
    /**
     * Sorted by endTime, newest first; getLiveData sorts by startTime instead.
     */
    abstract suspend fun get(userId: String, circleId: String): List<RequestedHistoryTimeline>

    @Query("SELECT * FROM requested_history_timeline WHERE circleId = :circleId")
    abstract suspend fun getAllInCircle(circleId: String): List<RequestedHistoryTimeline>

    @Query(
        "SELECT * FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "ORDER BY startTime DESC"
    )
    abstract fun getLiveData(
        userId: String,
        circleId: String
    ): LiveData<List<RequestedHistoryTimeline>>

    /**
     * Both bounds must fall inside the row's range, so the row covers the whole window: row 10–20
     * matches window 12–18 but not window 5–18.
     */
    @Query(
        "SELECT * FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "AND :startTime BETWEEN startTime AND endTime " +
                "AND :endTime BETWEEN startTime AND endTime"
    )
    abstract suspend fun getAllRelated(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    ): List<RequestedHistoryTimeline>

    /**
     * Matches rows that start after the window's start and contain its end, meaning ranges that
     * overlap only the window's tail: row 15–30 matches window 10–20.
     */
    @Query(
        "SELECT * FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "AND startTime > :startTime " +
                "AND :endTime BETWEEN startTime AND endTime"
    )
    abstract suspend fun getAllRelatedToEndTime(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    ): List<RequestedHistoryTimeline>

    /**
     * Mirror of getAllRelatedToEndTime: matches rows that contain the window's start and end
     * before its end; row 5–15 matches window 10–20.
     */
    @Query(
        "SELECT * FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "AND :startTime BETWEEN startTime AND endTime " +
                "AND endTime < :endTime"
    )
    abstract suspend fun getAllRelatedToStartTime(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    ): List<RequestedHistoryTimeline>

    /**
     * LIMIT 1 after ordering by endTime descending, so the result is null only when the user has
     * no row in the circle.
     */
    @Query(
        "SELECT * FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "ORDER BY endTime DESC " +
                "LIMIT 1"
    )
    abstract suspend fun getLatest(userId: String, circleId: String): RequestedHistoryTimeline?

    @Query("SELECT * FROM requested_history_timeline WHERE endTime < :time")
    abstract suspend fun getTimelinesOlderThan(time: Date): List<RequestedHistoryTimeline>

    /**
     * Removes rows lying wholly inside the window, bounds included; rows only partly inside are
     * kept.
     */
    @Query(
        "DELETE FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "AND startTime >= :startTime " +
                "AND endTime <= :endTime"
    )
    abstract suspend fun deleteAllIn(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    )

    /**
     * Ignores circleId, so covering rows are removed in every circle of the user.
     */
    @Query(
        "DELETE FROM requested_history_timeline " +
                "WHERE userId = :userId " +
                "AND :startTime BETWEEN startTime AND endTime " +
                "AND :endTime BETWEEN startTime AND endTime"
    )
    abstract suspend fun deleteUserHistory(userId: String, startTime: Date, endTime: Date)

    @Query("DELETE FROM requested_history_timeline WHERE userId = :userId")
    abstract suspend fun deleteUserHistory(userId: String)

    @Query("DELETE FROM requested_history_timeline WHERE endTime < :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    @Query("DELETE FROM requested_history_timeline")
    abstract suspend fun deleteAll()
}
