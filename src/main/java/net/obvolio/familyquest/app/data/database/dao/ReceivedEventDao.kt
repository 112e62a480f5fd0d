/*
 * Room access to received_events: a full dump, plus a lookup by sender, receiver, circle and event
 * type.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.ReceivedEvent

@Dao
abstract class ReceivedEventDao : ParentDao<ReceivedEvent>() {
    @Query("SELECT * FROM received_events")
    abstract suspend fun allImmediately(): List<ReceivedEvent>

    @Query(
        "SELECT * FROM received_events " +
                "WHERE senderUserId = :senderUserId " +
                "AND receiverUserId = :receiverUserId " +
                "AND circleId = :circleId " +
                "AND eventType = :eventType"
    )
    /**
     * There is no ORDER BY, so if several rows match, the query does not fix which one Room
     * returns as the single result.
     */
    abstract suspend fun getBy(
        senderUserId: String,
        receiverUserId: String,
        circleId: String,
        eventType: String
    ): ReceivedEvent?
}
