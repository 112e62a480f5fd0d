/*
 * Fetches remote tasks through TaskManager, ignoring the result and logging any exception instead
 * of rethrowing it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.util.Logger

internal class FetchTasksTask {
    suspend fun run() {
        try {
            TaskManager.getRemoteTasks()
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
