package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.enums.Role

object MembersManager {
    /** The role of the user [userId] in the current circle, null when they are no member of it. */
    suspend fun getUserRole(userId: String): Role? {
        // With no current circle there is no membership to look up, so the role is null.
        val circle = currentCircle ?: return null
        return AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(userId, circle.id)?.role
    }
}
