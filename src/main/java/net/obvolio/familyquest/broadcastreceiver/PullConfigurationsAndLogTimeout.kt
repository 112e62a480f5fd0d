/*
 * Pulls the app configuration, then reports a publish timeout that happened while the network and
 * the broker connection were both working. Each step logs its own exception.
 */
package net.obvolio.familyquest.broadcastreceiver

import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familyquest.util.Logger

suspend fun pullConfigurationsAndLogTimeout() {
    try {
        AppConfig.pullConfigurations()
    } catch (exception: Exception) {
        Logger.error(exception)
        // If the configuration pull fails, the timeout is never reported.
        return
    }

    try {
        TrackingFirebaseIssuesManager.logTimeOutWhenPublishEventException(
            Exception(
                "Timeout when trying to publish an mqtt event!, but there is good internet connection and " +
                        "there is connection with mqtt broker"
            )
        )
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
