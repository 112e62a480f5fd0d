/*
 * Upstreams the last member state through MemberStateManager after a pause; any exception,
 * including cancellation during the delay, is logged, not rethrown.
 */
package net.obvolio.familyquest.view.activity

import kotlinx.coroutines.delay
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.util.Logger

/**
 * Waits one second, then upstreams the last state.
 */
suspend fun MainActivity.upstreamLastStatesAfterPermission() {
    try {
        delay(1000)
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
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
