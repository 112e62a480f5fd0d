/*
 * Asks MemberStateManager to upstream the last state, passing false followed by seven true flags
 * in that order. Any exception is logged and not rethrown, so the caller continues either way.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.util.Logger

internal class PullMemberStatesTask {
    suspend fun run() {
        try {
            MemberStateManager.upstreamLastState(
                false,
                true,
                true,
                true,
                true,
                true,
                true,
                true
            )
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
