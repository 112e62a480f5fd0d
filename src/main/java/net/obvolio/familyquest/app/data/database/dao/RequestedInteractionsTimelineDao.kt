/*
 * Room access to requested_interactions_timeline: a user's rows in one circle, latest endTime
 * first, and a full wipe. Inserts, updates and deletes of single rows come from ParentDao.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.RequestedInteractionsTimeline

@Dao
abstract class RequestedInteractionsTimelineDao :
    ParentDao<RequestedInteractionsTimeline>() {
    @Query(
        "SELECT * FROM requested_interactions_timeline " +
                "WHERE userId = :userId " +
                "AND circleId = :circleId " +
                "ORDER BY endTime DESC"
    )
    abstract suspend fun get(userId: String, circleId: String): List<RequestedInteractionsTimeline>

    @Query("DELETE FROM requested_interactions_timeline")
    abstract suspend fun deleteAll()
}
