/*
 * Handles a freshly captured location while holding LocationManager's publish mutex, so it never
 * runs alongside other holders of that lock. Without a signed-in user or a current circle it stops
 * early. Otherwise it refreshes each active circle's local location, publishes the new event to
 * all circles, and may then emit a manual geofence exit. Any exception is logged and swallowed,
 * and withLock releases the mutex either way.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

class OnLocationUpdatedTask(
        private val newCapturedLocationEvent: LocationEvent,
        private val lastKnownLocation: LocationEvent
) {
    suspend operator fun invoke() = with(LocationManager) {
        publishLocationMutex.withLock {
            try {
                val firebaseAuthUser = currentUser ?: return@withLock
                currentCircle ?: return@withLock
                // Local circle state is refreshed from lastKnownLocation, not from the new event,
                // before the new event is published.
                CircleManager.executeOnAllActiveCircles { circle ->
                        circle.updateLocalLocation(
                                lastKnownLocation,
                                firebaseAuthUser
                        )
                }
                publishLocationChangesToAllCircles(newCapturedLocationEvent, false, false)
                // This step is skipped when no movement activity was recorded or when the last one
                // is IDLE_ENTERED.
                Preferences.lastEnteredUserMovementActivity?.second?.let { lastEntered ->
                    if (lastEntered != MovementActivity.IDLE_ENTERED) {
                        GeofenceManager.publishManualGeofenceTransitionOutIfNeeded(
                                locationEvent = newCapturedLocationEvent
                        )
                    }
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }
}
