/*
 * Gives the app one entry point for circle-member data, reading cached members, users and member
 * configs from the local AppDatabase and sending changes through CircleMemberApiClient. Methods
 * that return LiveData hand back database queries that keep updating, while the suspend database
 * readers return a single snapshot. Several methods look up the current user's own member row in
 * the target's circle through getCurrentUser, so they expect a signed-in user. The ring-blacklist
 * methods copy that row's list, change the copy and send the whole list to the server. Joining a
 * circle is handed to CircleManager.
 */
package net.obvolio.familyquest.api.manager

import androidx.lifecycle.LiveData
import net.obvolio.familyquest.api.client.CircleMemberApiClient
import net.obvolio.familyquest.api.client.getCircleMembers
import net.obvolio.familyquest.api.client.getCirclesMembers
import net.obvolio.familyquest.api.client.notifyMemberForLocationAccuracy
import net.obvolio.familyquest.api.client.removeCircleMember
import net.obvolio.familyquest.api.client.requestLastState
import net.obvolio.familyquest.api.client.ringMemberDevice
import net.obvolio.familyquest.api.client.updateCircleMemberBlackList
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.MemberConfig
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.util.Preferences

object CircleMemberManager {

    /**
     * Throws RuntimeException with the same message whether there is no current user or that user
     * has no member row in the circle, so callers get either a member or an exception, never null.
     */
    suspend fun getOwnCircleMember(circle: Circle): CircleMember =
        if (getCurrentUser() != null)
            (getCircleMember(getCurrentUser()!!, circle)
                ?: throw RuntimeException("Couldn't get circle member object inside ${circle.name}."))
        else
            throw RuntimeException("Couldn't get circle member object inside ${circle.name}.")

    suspend fun getRemoteCirclesMembers(): List<CircleMember> = CircleMemberApiClient.getCirclesMembers()

    suspend fun getRemoteCircleMembers(circle: Circle): List<CircleMember> {
        return CircleMemberApiClient.getCircleMembers(circle)
    }

    suspend fun getCircleMembers(circleId: String): List<CircleMember> {
        return AppDatabase.getInstance().circleMemberDao().getByCircleIdImmediately(circleId)
    }

    suspend fun getCircleMember(circleMemberId: String): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getImmediately(circleMemberId)
    }

    /**
     * Takes raw ids and returns LiveData, unlike the suspend overload that takes User and Circle
     * objects and reads once.
     */
    fun getCircleMember(userId: String, circleId: String): LiveData<CircleMember?> {
        return AppDatabase.getInstance().circleMemberDao().get(userId, circleId)
    }

    suspend fun getCircleMember(user: User, circle: Circle): CircleMember? {
        return AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(user.id, circle.id)
    }

    /**
     * Observable version; getCircleMembersImmediately reads the same rows once.
     */
    fun getCircleMembers(circle: Circle): LiveData<List<CircleMember>> {
        return AppDatabase.getInstance().circleMemberDao().getByCircleId(circle.id)
    }

    fun getCircleUsers(circle: Circle): LiveData<List<User>> {
        return AppDatabase.getInstance().userDao().getCircleUsers(circle.id)
    }

    suspend fun getCircleMembersImmediately(circle: Circle): List<CircleMember> {
        return AppDatabase.getInstance().circleMemberDao().getByCircleIdImmediately(circle.id)
    }

    suspend fun getCircleUsersImmediately(circle: Circle): List<User> {
        return AppDatabase.getInstance().userDao().getCircleUsersImmediately(circle.id)
    }

    /**
     * Creating a member means joining a circle with an invitation code, so the work is done by
     * CircleManager.joinCircle.
     */
    suspend fun createCircleMember(invitationCode: String): CircleMember {
        return CircleManager.joinCircle(invitationCode)
    }

    /**
     * isAlertContact defaults to the member's current value, so a call that only changes the role
     * keeps the alert-contact flag as it was.
     */
    suspend fun updateCircleMemberRole(
        circleMember: CircleMember,
        newRole: Role,
        isAlertContact: Boolean = circleMember.isAlertContact
    ): CircleMember {
        return CircleMemberApiClient.updateCircleMemberRole(circleMember, newRole, isAlertContact)
    }

    suspend fun updateCircleMemberRewordPoints(circleMemberId: String, newRewordPointsCount: Int): CircleMember {
        return CircleMemberApiClient.updateCircleRewordedPoints(circleMemberId, newRewordPointsCount)
    }

    /**
     * Turns a missing local config row into an exception; updateCircleMemberConfig depends on that
     * to choose its fallback.
     */
    suspend fun getMemberConfigImmediately(circleMember: CircleMember): MemberConfig =
        AppDatabase.getInstance().memberConfigDao().getByCircleMemberIdImmediately(circleMember.id)
            ?: throw RuntimeException("Couldn't get circle member object from database.")

    fun getMemberConfig(circleMember: CircleMember): LiveData<MemberConfig?> =
        AppDatabase.getInstance().memberConfigDao().getByCircleMemberId(circleMember.id)

    suspend fun updateCircleMemberConfig(
        circleMember: CircleMember,
        dataSharingEnabled: Boolean? = null,
        configMembersColorsMap: Map<String, String?>? = null
    ): CircleMember {
        val memberConfig: MemberConfig?

        try {
            memberConfig = getMemberConfigImmediately(circleMember)
        } catch (e: Exception) {
            // Exception thrown if there is no local member config.
            return CircleMemberApiClient.updateCircleMemberConfig(circleMember, null, dataSharingEnabled, configMembersColorsMap)
        }

        // The local config goes to the client together with the new values; both new values
        // default to null.
        return CircleMemberApiClient.updateCircleMemberConfig(circleMember, memberConfig, dataSharingEnabled, configMembersColorsMap)
    }

    suspend fun updateCircleMembersAlertContacts(circleMembers: List<CircleMember>): Boolean {
        return CircleMemberApiClient.updateCircleMembersAlertContact(circleMembers)
    }

    suspend fun removeCircleMember(circleMember: CircleMember): Boolean {
        return CircleMemberApiClient.removeCircleMember(circleMember)
    }

    // Tries to request the last user state.
    suspend fun requestLastState(circleMember: CircleMember): Boolean {
        return CircleMemberApiClient.requestLastState(circleMember)
    }

    // Tries to notify app of member for low accuracy location.
    suspend fun notifyMemberForLocationAccuracy(circleMember: CircleMember): Boolean {
        return CircleMemberApiClient.notifyMemberForLocationAccuracy(circleMember)
    }

    /**
     * Adds the target's id to the current user's own member row in the same circle, which
     * canRingMe then reads. Returns false if that row is missing and true without a server call if
     * the id is already listed. getCurrentUser()!! throws when no user is signed in.
     */
    suspend fun addToRingDeviceBlacklist(targetCircleMember: CircleMember): Boolean {
        val currentMember = AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(getCurrentUser()!!.id, targetCircleMember.circleId)
            ?: return false

        val mutableList = currentMember.ringDeviceBlacklist.toMutableList()
        if (mutableList.contains(targetCircleMember.id))
            return true

        // Example: a list of [a] and a target b sends [a, b], and the result is true only if the
        // returned member's list contains b.
        mutableList.add(targetCircleMember.id)

        val newCircleMember = CircleMemberApiClient.updateCircleMemberBlackList(currentMember, mutableList)
        return newCircleMember.ringDeviceBlacklist.contains(targetCircleMember.id)
    }

    /**
     * Mirror of addToRingDeviceBlacklist: returns true at once when the id is already absent,
     * otherwise sends the list without it.
     */
    suspend fun removeFromRingDeviceBlacklist(targetCircleMember: CircleMember): Boolean {
        val currentMember = AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(getCurrentUser()!!.id, targetCircleMember.circleId)
            ?: return false

        val mutableList = currentMember.ringDeviceBlacklist.toMutableList()
        if (!mutableList.contains(targetCircleMember.id))
            return true

        mutableList.remove(targetCircleMember.id)

        val newCircleMember = CircleMemberApiClient.updateCircleMemberBlackList(currentMember, mutableList)
        // Success is judged from the server's returned list, not from the local copy.
        return !newCircleMember.ringDeviceBlacklist.contains(targetCircleMember.id)
    }

    /**
     * Checks the target's blacklist for the current user's member id, so it tells whether the
     * target blocks being rung by this user.
     */
    suspend fun isRingable(targetCircleMember: CircleMember): Boolean {
        val currentMemberId = Preferences.currentCircleMemberId
        // Try to use the locally stored current member id first.
        if (currentMemberId != null) return !targetCircleMember.ringDeviceBlacklist.contains(currentMemberId)

        // Otherwise look up the current member in the database.
        val currentMember = AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(getCurrentUser()!!.id, targetCircleMember.circleId)
            ?: return false

        return !targetCircleMember.ringDeviceBlacklist.contains(currentMember.id)
    }

    /**
     * Checks the current user's own blacklist for the target, the reverse of isRingable. The try
     * turns a missing user or any database error into false.
     */
    suspend fun canRingMe(targetCircleMember: CircleMember): Boolean {
        return try {
            val currentMember = AppDatabase.getInstance().circleMemberDao()
                .getByUserAndCircleId(getCurrentUser()!!.id, targetCircleMember.circleId)
                ?: return false

            !currentMember.ringDeviceBlacklist.contains(targetCircleMember.id)
        } catch (e: Exception) {
            false
        }
    }

    suspend fun ringMemberDevice(circleMember: CircleMember) {
        CircleMemberApiClient.ringMemberDevice(circleMember)
    }

    /**
     * Queries by the user's id rather than by a circle member's id.
     */
    suspend fun getMemberConfigs(user: User): List<MemberConfig> =
        AppDatabase.getInstance().memberConfigDao().getMemberConfigs(user.id)
}
