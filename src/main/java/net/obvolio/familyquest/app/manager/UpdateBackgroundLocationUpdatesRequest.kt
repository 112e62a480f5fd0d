/*
 * Asks LocationManager to re-request background location updates, logging any exception instead of
 * throwing it.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.util.Logger

suspend fun updateBackgroundLocationUpdatesRequest() {
    try {
        LocationManager.requestBackgroundLocationUpdates()
    } catch (e: Exception) {
        Logger.error("Couldn't update location request", e)
    }
}
