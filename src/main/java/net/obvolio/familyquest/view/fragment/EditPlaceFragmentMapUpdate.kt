/*
 * Updates the radius label and then the map, both under the mutex the caller passes in. Calls that
 * share that mutex therefore run these two steps one call at a time. Errors are only logged.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.util.Logger

/**
 * Function to update radius label and map.
 */
internal suspend fun EditPlaceFragment.updateRadiusAndMap(getRadiusUpdateMutex: Mutex) {
    try {
        getRadiusUpdateMutex.withLock {
            updateRadiusCurrentValueView()
            updateMapForNewLocation()
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
