package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.extension.restartApp

internal suspend fun CircleMemberApiClient.deleteExpiredLocalEntities(remoteMemberships: List<CircleMember>, circle: Circle) {
    val circleMemberDao = AppDatabase.getInstance().circleMemberDao()
    // Only memberships of this circle are compared, so other circles' members are left untouched.
    val memberships = circleMemberDao.getByCircleIdImmediately(circle.id)
    // Delete circleMembers
    val expiredMemberships = memberships.filter { remoteMemberships.contains(it).not() }
    expiredMemberships.forEach {
        // The current user's own membership row is not deleted here; only its circle and chat
        // group are.
        if (it.userId == currentUser!!.id) {
            // For the current user, delete the circle and its group
            AppDatabase.getInstance().circleDao().getImmediately(it.circleId)?.let { memberCircle ->
                AppDatabase.getInstance().circleDao().delete(memberCircle)
                // Delete circle group
                ChatsManager.deleteGroup(memberCircle.id)
                if (memberCircle.id == currentCircle!!.id) { // Restart the app if it's the current circle
                    restartApp(null)
                }
            }
        } else {
            // Other users lose only their membership in this circle.
            circleMemberDao.delete(it)
        }
    }
    // Delete the users that have no more membership
    if (expiredMemberships.isNotEmpty()) {
        // Delete the deleted users that have no circle membership anymore
        val userIds = expiredMemberships.map { it.userId }
        val otherUserIds = userIds.filter { it != currentUser!!.id }
        // Queried after the deletions above, so only memberships still left count. If user 7 lost
        // this circle but is still in another, user 7 is kept.
        val usersWithMemberships = circleMemberDao.getByUsersIds(otherUserIds)
        val usersToDelete = otherUserIds - usersWithMemberships.map { it.userId }
        AppDatabase.getInstance().userDao().deleteUsers(usersToDelete)
        // Delete associated 1to1 chats
        usersToDelete.forEach {
            // Removes the current user's one-to-one chat with each deleted user.
            ChatsManager.deleteGroup(ChatsManager.getOneToOneGroupId(currentUser!!.id, it))
        }
    }
}
