/*
 * Requests remote circle members from CircleMemberManager, logging any Exception instead of
 * rethrowing it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.util.Logger

internal suspend fun FamilyFragment.fetchRemoteCircleMembers() {
    try {
        CircleMemberManager.getRemoteCirclesMembers()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
