/*
 * Room lookups of member_config rows by id, by user and circle, or by circle member. LiveData
 * forms are for observation and suspend forms are for one-off reads.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.MemberConfig

@Dao
abstract class MemberConfigDao : ParentDao<MemberConfig>() {
    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM member_config WHERE id = :id")
    abstract suspend fun get(id:String): MemberConfig?

    @Query("SELECT * FROM member_config WHERE user_id = :userId AND circle_id = :circleId")
    abstract suspend fun getByUserAndCircle(userId:String, circleId:String): MemberConfig?

    @Query("SELECT * FROM member_config")
    abstract fun all() :LiveData<List<MemberConfig>>

    /**
     * Emits null while no config exists for the member, and emits null again if the row is later
     * removed.
     */
    @Query("SELECT * FROM member_config WHERE circle_member_id = :circleMemberId")
    abstract fun getByCircleMemberId(circleMemberId: String): LiveData<MemberConfig?>

    @Query("SELECT * FROM member_config WHERE circle_member_id = :circleMemberId")
    abstract suspend fun getByCircleMemberIdImmediately(circleMemberId: String): MemberConfig?

    @Query("select member_config.* from circle_member inner join member_config on member_config.circleId = circle_member.circle_id where circle_member.user_id=:userId")
    abstract suspend fun getMemberConfigs(userId:String): List<MemberConfig>
}
