package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.api.client.AppConfigApiClient

/**
 * Manages the app configurations.
 */
object AppConfig {

    /**
     * Pull the remote configurations for the app.
     */
    suspend fun pullConfigurations() {
        // Suspends until the remote configuration pull in the client finishes.
        AppConfigApiClient.pullConfigurations()
    }
}
