/*
 * Requests the last state of each member of the current circle whose location looks stale; it
 * returns early when there is no user, circle or member list, and it logs errors.
 */
package net.obvolio.familyquest.view.activity

import kotlinx.coroutines.delay
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.Logger

suspend fun MainActivity.requestMissingLastStates() {
    try {
        currentUser ?: return
        val circle = currentCircle ?: return

        val members = circle.getMembers() ?: return

        // A member whose state cannot be fetched is skipped, so later members
        // are still checked.
        for (member in members) {
            val userState =
                UserStateManager.getUserStateImmediately(
                    member.userId,
                    member.circleId
                ) ?: continue

            val now = TimelineManager.getDate()?.time
            val lastUpdate = userState.lastLocationUpdateTime
            // Recent means under 15 minutes (900,000 ms) old, so an update 14 minutes ago skips
            // the request and one 16 minutes ago does not; unknown times count as stale.
            val isRecentlyUpdated =
                lastUpdate != null && now != null && (now - lastUpdate < 15 * 60 * 1000)

            // A null signedIn still gets a request; only false skips it.
            if (!isRecentlyUpdated && userState.signedIn != false) {
                CircleMemberManager.requestLastState(member)
                delay(200)
            }
        }

    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
