/*
 * Room queries over the chat_group table, mostly offered twice: a LiveData form that Room re-runs
 * and re-emits whenever chat_group changes, and a suspend form that reads one snapshot from a
 * coroutine.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType

@Dao
abstract class ChatGroupDao : ParentDao<ChatGroup>() {

    /**
     * Emits null while no group has this id.
     */
    @Query("SELECT * FROM chat_group WHERE id = :id")
    abstract fun get(id: String): LiveData<ChatGroup?>

    @Query("SELECT * FROM chat_group WHERE id = :id")
    abstract suspend fun getImmediately(id: String): ChatGroup?

    @Query("SELECT * FROM chat_group WHERE  type = :type")
    abstract suspend fun getByGroupType(type: ChatGroupType): List<ChatGroup>

    @Query("SELECT * FROM chat_group")
    abstract fun all(): LiveData<List<ChatGroup>>

    @Query("SELECT * FROM chat_group")
    abstract suspend fun allImmediately(): List<ChatGroup>
}
