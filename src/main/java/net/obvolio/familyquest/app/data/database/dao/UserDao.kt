/*
 * Room DAO for user rows. It offers lookup by id, circle membership through a join on
 * circle_user_crossRef, an insert-or-update helper and bulk deletion by id.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.User

@Dao
abstract class UserDao : ParentDao<User>() {

    // ------===============------ Live data ------===============------

    @Query("SELECT * FROM user WHERE id = :id")
    abstract suspend fun get(id: String): User?

    @Query(
        "SELECT * FROM user " +
                "INNER JOIN circle_user_crossRef ON circle_user_crossRef.userId = user.id " +
                "WHERE circle_user_crossRef.circleId = :circleId"
    )
    /**
     * The inner join keeps only users linked to this circle in the cross-reference table. A user
     * with no link row never appears.
     */
    abstract fun getCircleUsers(circleId: String): LiveData<List<User>>

    // Inserts a new user with the given details, or updates the existing one
    suspend fun insertMiniUser(
        id: String,
        fullName: String,
        picture: String? = null,
        gender: String? = null
    ): Long {
        // The read and the later write are separate calls, not one transaction. The existence
        // check decides between insert and update.
        val user = get(id)
        return if (user == null) {
            val miniUser = User(id, fullName = fullName, picture = picture, gender = gender)
            // Returns the value Room's insert gives back; the update branch instead converts the
            // affected-row count to Long.
            insert(miniUser)
        } else {
            // All three fields are overwritten. Omitting picture or gender passes their null
            // defaults, which clears any stored value.
            user.gender = gender
            user.picture = picture
            user.fullName = fullName
            update(user).toLong()
        }
    }

    // ------===============------ Immediate live data ------===============------

    @Query(
        "SELECT * FROM user " +
                "INNER JOIN circle_user_crossRef ON circle_user_crossRef.userId = user.id " +
                "WHERE circle_user_crossRef.circleId = :circleId"
    )
    abstract suspend fun getCircleUsersImmediately(circleId: String): List<User>

    @Query("SELECT * FROM user")
    abstract suspend fun all(): List<User>

    /**
     * An empty list matches no rows and deletes nothing.
     */
    @Query("DELETE FROM user WHERE id IN (:usersIds)")
    abstract suspend fun deleteUsers(usersIds: List<String>)
}
