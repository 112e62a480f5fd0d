/*
 * Holds one user's membership in one circle. The suspend helpers fetch the related circle and the
 * user's state in that circle from the AppDatabase singleton, using circleId and userId. config
 * delegates to CircleMemberManager.
 */
package net.obvolio.familyquest.app.data.database.entity

import androidx.room.Ignore

import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.enums.Role

data class CircleMember(
    var id: String,
    var circleId: String,
    var userId: String,
    var role: Role,
    var isAlertContact: Boolean,
    var ringDeviceBlacklist: MutableList<String>,
    var rewordPoints: Int,
    var roleReviewed: Boolean
) {

    @Ignore
    lateinit var user: User

    suspend fun getCircle(): Circle? = AppDatabase.getInstance().circleDao().getImmediately(circleId)

    suspend fun getState(): UserState? = AppDatabase.getInstance().memberStateDao()
        .getUserStateImmediately(userId, circleId)

    /**
     * Compares the id of the stored circle found for circleId. If no row is found, the left side
     * is null.
     */
    suspend fun isIn(circle: Circle): Boolean = getCircle()?.id == circle.id

    // Any failure while loading the config yields null
    suspend fun config(): MemberConfig? = try {
        CircleMemberManager.getMemberConfigImmediately(this)
    } catch (e: Exception) {
        null
    }
}
