/*
 * Gives the app one place to reach its circles, mixing remote API calls with reads from the local
 * database for the current user. Reads use `AppDatabase` circle queries keyed by `currentUser`'s
 * id. Remote operations go to the circle, member and invite API clients. `joinCircle` links these
 * steps: it creates the membership, syncs the related data, then publishes a sign-in event. The
 * `executeOn…` helpers run a block on each circle and log a failure without stopping the loop.
 */
package net.obvolio.familyquest.api.manager

import androidx.lifecycle.LiveData
import kotlinx.coroutines.coroutineScope
import net.obvolio.familyquest.api.client.CircleApiClient
import net.obvolio.familyquest.api.client.CircleMemberApiClient
import net.obvolio.familyquest.api.client.InviteApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object CircleManager {

    /**
     * Refreshes members of every circle from the server first, then reads the user's circles from
     * the database. Throws if there is no current user.
     */
    suspend fun getAllRemoteCircles(): List<Circle> = coroutineScope {
        CircleMemberManager.getRemoteCirclesMembers()

        AppDatabase.getInstance().circleDao().getUserCirclesImmediately(currentUser!!.id)
    }

    suspend fun getAllCirclesImmediately(): List<Circle> = coroutineScope {
        // With no current user it logs an error and returns an empty list instead of throwing.
        currentUser?.let { AppDatabase.getInstance().circleDao().getUserCirclesImmediately(it.id) }
                ?: run {
                    Logger.error("Current user is null!")
                    listOf()
                }
    }

    fun getAllCircles(): LiveData<List<Circle>> {
        currentUser ?: run {
            Logger.error("Current user is null!")
        }

        return AppDatabase.getInstance().circleDao().getUserCircles(currentUser!!.id)
    }

    suspend fun getRemoteCircle(circleId: String): Circle = CircleApiClient.getCircle(circleId)

    suspend fun getCircle(circleId: String): Circle = AppDatabase.getInstance().circleDao().getImmediately(circleId)

    /**
     * Returns an empty list when there is no current user or when `TimelineManager.getDate()`
     * gives null. Otherwise the query filters the user's circles by that date.
     */
    suspend fun getActiveCircles(): List<Circle> = currentUser
        ?.let {
            val now = TimelineManager.getDate()
            if (now != null)
                return@let AppDatabase.getInstance().circleDao().getUserActiveCirclesImmediately(it.id, now)
            return@let emptyList()
        }
        ?: emptyList()

    suspend fun createCircle(name: String, avatarUrl: String? = null): Circle = CircleApiClient.createCircle(name, avatarUrl)

    /**
     * The default name is taken from the circle argument, so updating only the avatar keeps the
     * circle's name.
     */
    suspend fun updateCircle(circle: Circle, newName: String? = circle.name, newAvatar: String?): Circle = CircleApiClient.updateCircle(circle, newName, newAvatar)

    suspend fun deleteCircle(circle: Circle): Boolean = CircleApiClient.deleteCircle(circle)

    suspend fun generateInvitationCode(circle: Circle): String = InviteApiClient.createInvitation(circle)

    suspend fun getCircleInfoByInvitationCode(invitationCode: String): Pair<Circle, List<User>> = InviteApiClient.previewInvitationDetails(invitationCode)

    suspend fun joinCircle(invitationCode: String): CircleMember {
        val member = CircleMemberApiClient.createCircleMember(invitationCode)

        // The member config is looked up by the new member's id. A default is written (with
        // `true`) only when none exists, so an existing config is not overwritten.
        val memberConfig = AppDatabase.getInstance()
            .memberConfigDao()
            .getByCircleMemberIdImmediately(member.id)
            
        if (memberConfig == null) {
            CircleMemberManager.updateCircleMemberConfig(member, true)
        }

        // Fetches the joined circle, its members, its places and the tasks, in that order, before
        // the sign-in event is published.
        val circle = getRemoteCircle(member.circleId)
        CircleMemberManager.getRemoteCircleMembers(circle)
        PlacesManager.getRemoteCirclePlaces(circle)
        TaskManager.getRemoteTasks()

        SignInStateManager.publishSignInEvent()

        return member
    }

    /**
     * Null when no current circle id is stored in preferences, or when the stored id has no row.
     */
    suspend fun getCurrentCircleFromDatabase(): Circle? = coroutineScope {
        Preferences.currentCircleId?.let {
            AppDatabase.getInstance().circleDao().getImmediately(it)
        }
    }

    /**
     * Throws when there is no current user. Returns silently if the user has no member in this
     * circle. Otherwise it removes the member, deletes the local circle row and clears
     * `currentCircle`.
     */
    suspend fun leaveCircle(circle: Circle) {
        if (currentUser == null)
            throw RuntimeException("current user is null")

        val member = CircleMemberManager.getCircleMember(currentUser!!, circle) ?: return

        CircleMemberManager.removeCircleMember(member)

        AppDatabase.getInstance().circleDao().delete(circle)

        currentCircle = null
    }

    /**
     * Does nothing without a current user. An exception from one circle's block is logged and the
     * next circle still runs.
     */
    suspend fun executeOnAllCircles(block: suspend (circle: Circle) -> kotlin.Unit): kotlin.Unit = coroutineScope {
        currentUser?.let {
            it.getCircles().forEach { circle ->
                try {
                    block(circle)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * Works like `executeOnAllCircles`, but only on the circles returned by `getActiveCircles`.
     */
    suspend fun executeOnAllActiveCircles(block: suspend (circle: Circle) -> kotlin.Unit): kotlin.Unit = coroutineScope {
        currentUser?.let {
            getActiveCircles().forEach { circle ->
                try {
                    block(circle)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }
}
