/*
 * Room queries over member_state, returned either as the MemberState entity or mapped into the
 * UserState shape. Some queries join circle_member so that one circle's states come back together.
 * LiveData forms are re-emitted by Room on change, and suspend forms return one read.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.MemberState
import net.obvolio.familyquest.app.data.database.entity.UserState

@Dao
abstract class MemberStateDao : ParentDao<MemberState>() {

    @Query("SELECT * FROM member_state WHERE id=:id")
    abstract suspend fun get(id:String): MemberState

    @Query("SELECT * FROM member_state")
    abstract fun all(): LiveData<List<MemberState>?>

    @Query("SELECT * FROM member_state")
    abstract suspend fun allImmediately(): List<MemberState>

    @Query("SELECT * FROM member_state WHERE circle_member_id=:circleMemberId")
    abstract suspend fun getByCircleMemberId(circleMemberId: String): MemberState

    /**
     * Room maps the member_state columns onto UserState fields. Null is emitted while the user has
     * no state in that circle.
     */
    @Query("SELECT * FROM member_state where user_id=:userId and circle_id=:circleId")
    abstract fun getUserState(userId:String, circleId:String): LiveData<UserState?>

    @Query("SELECT * FROM member_state where user_id=:userId and circle_id=:circleId")
    abstract suspend fun getUserStateImmediately(userId:String, circleId:String): UserState?

    @Query("SELECT * FROM member_state where circle_member_id=:circleMemberId")
    abstract suspend fun getUserStateImmediately(circleMemberId:String): UserState?

    @Query("SELECT * FROM circle_member INNER JOIN member_state on circle_member.id = member_state.circle_member_id WHERE circle_member.circle_id=:circleId")
    abstract fun getUsersStates(circleId:String): LiveData<List<UserState>>

    /**
     * Because this is an inner join, circle members with no member_state row are left out. The
     * columns of both tables are available for mapping into UserState.
     */
    @Query("SELECT * FROM circle_member INNER JOIN member_state on circle_member.id = member_state.circle_member_id WHERE circle_member.circle_id=:circleId")
    abstract suspend fun getUsersStatesImmediately(circleId:String): List<UserState>

    /**
     * Uses the same filter as getUserStateImmediately(userId, circleId) but returns the
     * MemberState entity, or null when no row exists.
     */
    @Query("SELECT * FROM member_state where user_id=:userId AND circle_id=:circleId")
    abstract suspend fun getBy(userId:String, circleId: String): MemberState?

    @Query("SELECT * FROM member_state where user_id=:userId and circle_id=:circleId")
    abstract suspend fun getByUserAndCircle(userId:String, circleId:String): MemberState?

}
