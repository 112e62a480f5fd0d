package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.extension.restartApp

// Delete the local circleMembers that have no remote counterpart.
// When a deleted circleMember belongs to the current user, its circle is deleted as well,
// and the app is restarted if that circle is the current one.
internal suspend fun CircleMemberApiClient.deleteCurrentUserExpiredLocalEntities(remoteMemberships: List<CircleMember>) {
    // Compares every local membership, whatever its circle, against the remote list.
    val memberships = AppDatabase.getInstance().circleMemberDao().allImmediately()
    // Uses CircleMember equality, so a local row differing from its remote copy in any compared
    // field counts as expired.
    val expiredMemberships = memberships.filter { remoteMemberships.contains(it).not() }
    expiredMemberships.forEach {
        AppDatabase.getInstance().circleMemberDao().delete(it)
        if (it.userId == currentUser?.id) {
            AppDatabase.getInstance().circleDao().getImmediately(it.circleId)?.let { circle ->
                AppDatabase.getInstance().circleDao().delete(circle)
                if (circle.id == currentCircle!!.id) {
                    // Only the circle being shown triggers a restart; other circles are removed
                    // without one.
                    restartApp(null)
                }
            }
        }
    }
    // Delete the local users that have no remote membership, except the current user
    if (expiredMemberships.isNotEmpty()) {
        val remoteUserIds = remoteMemberships.map { it.userId }.toSet()
        // Built from all local memberships, not only expired ones, so any local user missing from
        // the remote list is removed.
        val allUserIds = memberships.map { it.userId }.toSet()
        // The current user's row is kept even with no remote membership left.
        val expiredUserIds = allUserIds.filter { remoteUserIds.contains(it).not() && it != currentUser?.id }
        AppDatabase.getInstance().userDao().deleteUsers(expiredUserIds)
    }
}
