package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.DebugEvent

object DebugEventManager {

    /**
     * Returns a non-null DebugEvent, so the dao result is expected to exist for the given id.
     */
    suspend fun getByTimeSendingEvent(id: String): DebugEvent {
       return AppDatabase.getInstance().debugEventDao().getById(id)
    }
}
