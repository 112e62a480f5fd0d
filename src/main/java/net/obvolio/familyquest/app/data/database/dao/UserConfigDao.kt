/*
 * Reads UserConfig rows by either their own id or their userId. Each lookup comes as an observed
 * LiveData and as a one-shot suspend call. Single results are null when no row matches.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.UserConfig

// this configuration DAO (database access object) manages the storage and retrieval of our user configurations
@Dao
abstract class UserConfigDao : ParentDao<UserConfig>() {

    @Query("SELECT * FROM userConfig WHERE id = :id")
    abstract fun get(id: String): LiveData<UserConfig?>

    /**
     * If several rows share a userId, Room hands back the first row the query yields.
     */
    @Query("SELECT * FROM userConfig WHERE userId = :userId")
    abstract fun getByUserId(userId: String): LiveData<UserConfig?>

    @Query("SELECT * FROM userConfig WHERE id = :id")
    abstract suspend fun getImmediately(id: String): UserConfig?

    @Query("SELECT * FROM userConfig WHERE userId = :userId")
    abstract suspend fun getByUserIdImmediately(userId: String): UserConfig?

    @Query("SELECT * FROM userConfig")
    abstract fun all(): LiveData<List<UserConfig>>
}
