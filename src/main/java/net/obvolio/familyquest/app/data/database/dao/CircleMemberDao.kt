/*
 * Room queries over circle_member, the rows that pair a user_id with a circle_id and carry role,
 * state and alert-contact values. Observed LiveData forms sit beside suspend one-shot reads and
 * one plain synchronous read.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.CircleMember

@Dao
abstract class CircleMemberDao : ParentDao<CircleMember>() {

    @Query("SELECT * FROM circle_member WHERE id = :id")
    abstract suspend fun getImmediately(id: String): CircleMember?

    @Query("SELECT * FROM circle_member WHERE id = :id")
    abstract fun get(id: String): LiveData<CircleMember?>

    @Query("SELECT * FROM circle_member")
    abstract fun all(): LiveData<List<CircleMember>?>

    @Query("SELECT * FROM circle_member")
    abstract suspend fun allImmediately(): List<CircleMember>

    /**
     * Counts the member rows of one circle and is re-emitted by Room whenever circle_member
     * changes, so a row added or removed updates observers.
     */
    @Query("SELECT COUNT(id) FROM circle_member WHERE circle_id=:circleId")
    abstract fun countInCircle(circleId:String): LiveData<Int>

    /**
     * Emits null when the user has no row in that circle.
     */
    @Query("SELECT * FROM circle_member WHERE user_id = :userId AND circle_member.circle_id = :circleId")
    abstract fun get(userId:String, circleId: String): LiveData<CircleMember?>

    /**
     * This is neither suspend nor LiveData, so it runs on the calling thread. An empty list
     * matches no rows.
     */
    @Query("SELECT * FROM circle_member WHERE user_id in (:usersIds)")
    abstract fun getByUsersIds(usersIds:List<String>): List<CircleMember>

    @Query("SELECT * FROM circle_member WHERE user_id = :userId AND circle_member.circle_id = :circleId")
    abstract suspend fun getByUserAndCircleId(userId:String, circleId: String): CircleMember?

    @Query("SELECT * FROM circle_member WHERE user_id = :userId")
    abstract suspend fun getByUserId(userId:String): List<CircleMember>

    /**
     * Rows are sorted ascending by the stored state value, and rows with equal state have no set
     * order among themselves.
     */
    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId ORDER BY state")
    abstract suspend fun getByCircleIdImmediately(circleId:String) : List<CircleMember>

    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId ORDER BY state")
    abstract fun getByCircleId(circleId:String) : LiveData<List<CircleMember>>

    /**
     * role is matched as an exact string.
     */
    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId AND role = :role")
    abstract suspend fun getByRoleInCircle(circleId:String, role:String) : List<CircleMember>

    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId AND isAlertContact = :isAlertContact")
    abstract fun getByAlertContact(circleId:String, isAlertContact: Boolean): LiveData<List<CircleMember>>
}
