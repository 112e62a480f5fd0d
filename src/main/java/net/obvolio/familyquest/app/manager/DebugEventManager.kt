package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.DebugEvent

object DebugEventManager {

    /**
     * Returns null when no DebugEvent is stored under the given id.
     */
    suspend fun getByTimeSendingEvent(id: String): DebugEvent? {
       return AppDatabase.getInstance().debugEventDao().getById(id)
    }
}
