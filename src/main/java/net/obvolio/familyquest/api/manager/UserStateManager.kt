/*
 * Reads member state records for a circle from the shared AppDatabase through its memberStateDao,
 * either as LiveData that keeps observers updated or as one-shot suspend queries. It also searches
 * an already loaded list by marker tag and checks whether a state's circle member can be rung.
 */
package net.obvolio.familyquest.api.manager

import androidx.lifecycle.LiveData

import kotlin.Exception

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.UserState

object UserStateManager {

    fun getUsersStates(circle: Circle): LiveData<List<UserState>> {
        return AppDatabase.getInstance().memberStateDao().getUsersStates(circle.id)
    }

    suspend fun getUsersStatesImmediately(circle: Circle): List<UserState> {
        return AppDatabase.getInstance().memberStateDao().getUsersStatesImmediately(circle.id)
    }

    fun getUserState(userId: String, circleId: String): LiveData<UserState?> {
        return AppDatabase.getInstance().memberStateDao().getUserState(userId, circleId)
    }

    suspend fun getUserStateImmediately(userId: String, circleId: String): UserState? {
        return AppDatabase.getInstance().memberStateDao().getUserStateImmediately(userId, circleId)
    }

    suspend fun getUserStateImmediately(circleMemberId: String): UserState? {
        return AppDatabase.getInstance().memberStateDao().getUserStateImmediately(circleMemberId)
    }

    /**
     * Scans in order and returns the first state whose userMarkerTag matches; a null or empty
     * list, or no match, gives null, and no database query is made.
     */
    fun getUserStateImmediately(userStates: List<UserState>? = null, userMarkerTag: String): UserState? {
        return if (userStates != null) {
            var foundState: UserState? = null
            for (userState in userStates) {
                if (userState.userMarkerTag == userMarkerTag) {
                    foundState = userState
                    break
                }
            }
            foundState
        } else null
    }

    /**
     * Yields false when no circle member exists for circleMemberId or when the lookup or check
     * throws, so callers never see an exception.
     */
    suspend fun isRingable(userState: UserState): Boolean {
        return try {
            val circleMember = CircleMemberManager.getCircleMember(userState.circleMemberId) ?: return false

            CircleMemberManager.isRingable(circleMember)
        } catch (exception: Exception) {
            false
        }
    }
}
