/*
 * Room reads and cleanup for debug_event rows, tracked by whether and when the recipient
 * acknowledged them.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.DebugEvent

@Dao
abstract class DebugEventDao : ParentDao<DebugEvent>() {

    @Query("SELECT * FROM debug_event")
    abstract suspend fun all():List<DebugEvent>

    /**
     * Returns null when no event has this id.
     */
    @Query("Select * from debug_event where id = :id")
    abstract suspend fun getById(id:String):DebugEvent?

    // Sent events whose acknowledgement has not arrived yet
    @Query("Select * from debug_event where recipientAckTime IS NULL")
    abstract suspend fun getPendingAckStateSendingDebugEvents():List<DebugEvent>?

    @Query("Select * from debug_event where ack_status = :ackState")
    abstract suspend fun getPendingReceivingStateDebugEvents(ackState:String=DebugEvent.STATUS_SUCCESS):List<DebugEvent>

    /**
     * Rows whose recipientAckTime is NULL never satisfy the comparison, so unacknowledged events
     * survive this cleanup.
     */
    @Query("Delete from debug_event where recipientAckTime < :time")
    abstract suspend fun deleteAllDebugEventBeforeTime(time:Long)
}
