/*
 * Reads and clears the questHistory table; the one filtered query picks a circle's entries by
 * event type and time window.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.enums.InAppNotificationType

@Dao
abstract class QuestHistoryDao : ParentDao<QuestHistory>() {
    /**
     * Results come newest first; the event types are bound as a list, so an empty list matches
     * nothing.
     */
    @Query(
        "SELECT * FROM questHistory " +
                "WHERE circleId = :circleId " +
                "AND eventType IN (:questsHistoryTypes) " +
                "AND time BETWEEN :startTime AND :endTime " +
                "ORDER BY time DESC"
    )
    /**
     * The window is tested on the entry's time; BETWEEN includes both bounds.
     */
    abstract suspend fun getQuestHistoryBetween(
        circleId: String,
        startTime: Long,
        endTime: Long,
        questsHistoryTypes: List<InAppNotificationType>
    ): List<QuestHistory>

    @Query("SELECT * FROM questHistory")
    abstract suspend fun all(): List<QuestHistory>

    /**
     * Removes every row at once, with no filter.
     */
    @Query("DELETE FROM questHistory")
    abstract suspend fun deleteAll()
}
