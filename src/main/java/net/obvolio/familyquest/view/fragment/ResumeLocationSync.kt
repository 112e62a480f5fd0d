package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.util.Logger

/**
 * Upstreams the last state on resume when the current user's location sending is delayed.
 */
class ResumeLocationSync() {
    suspend fun run() {
        try {
            // Compared with true so that a null answer skips the upstream.
            if (UserManager.currentUserIsDelayedSendingOfLocation() == true) {
                MemberStateManager.upstreamLastState(true, true, false, false, false, false, false, false)
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so a failed sync cannot break the resume
            // sequence.
            Logger.error(e)
        }
    }
}
