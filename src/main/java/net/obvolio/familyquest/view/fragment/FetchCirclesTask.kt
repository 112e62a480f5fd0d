/*
 * Fetches every remote circle through CircleManager, ignoring the result and logging any exception
 * instead of rethrowing it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.util.Logger

internal class FetchCirclesTask {
    suspend fun run() {
        try {
            CircleManager.getAllRemoteCircles()
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
