/*
 * Room reads of subTasks: those belonging to one taskId, or the whole table, both as suspend
 * snapshots; writes come from ParentDao.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.SubTask

@Dao
abstract class SubTaskDao : ParentDao<SubTask>() {
    @Query("SELECT * FROM subTasks WHERE taskId = :taskId")
    abstract suspend fun getImmediatelyBy(taskId: String): List<SubTask>

    @Query("SELECT * FROM subTasks")
    abstract suspend fun allImmediately(): List<SubTask>
}
