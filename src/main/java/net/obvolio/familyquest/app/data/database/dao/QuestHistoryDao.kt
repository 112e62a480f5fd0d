package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.enums.InAppNotificationType

/**
 * Types are bound through Room type converters for InAppNotificationType.
 */
@Dao
abstract class QuestHistoryDao : ParentDao<QuestHistory>() {
    @Query(
        "SELECT * FROM quests_history " +
                "WHERE circleId = :circleId " +
                "AND type IN (:questsHistoryTypes) " +
                "AND completedTime + receivedFuturePoints BETWEEN :startTime AND :endTime " +
                "ORDER BY completedTime + receivedFuturePoints DESC"
    )
    /**
     * The window is tested on completedTime + receivedFuturePoints, not completedTime alone; e.g.
     * 1000 + 50 = 1050 falls inside 1000..1100. BETWEEN includes both bounds.
     */
    abstract suspend fun getQuestHistoryBetween(
        circleId: String,
        startTime: Long,
        endTime: Long,
        questsHistoryTypes: List<InAppNotificationType>
    ): List<QuestHistory>

    @Query("SELECT * FROM quests_history")
    abstract suspend fun all(): List<QuestHistory>

    @Query("DELETE FROM quests_history")
    abstract suspend fun deleteAll()
}
