/*
 * Pulls configurations through AppConfig and logs any exception, so a failed pull never reaches
 * the caller.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.util.Logger

internal class PullConfigurationsTask {
    suspend fun run() {
        try {
            AppConfig.pullConfigurations()
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
