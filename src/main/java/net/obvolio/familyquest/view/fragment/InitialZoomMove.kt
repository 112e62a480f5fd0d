/*
 * Moves the map camera once to the saved last known location at zoom 12, holding a mutex so that
 * two concurrent callers cannot both zoom.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.util.Preferences

internal suspend fun HomeFragment.moveToLastKnownLocationOnce() {
    initialZoomMutex.withLock {
        if (initialZoomDone) return
        // reading the lateinit map throws until it has been set
        val map = try {
            this.map
        } catch (ex: UninitializedPropertyAccessException) {
            return
        }

        val lastKnownPosition = Preferences.lastKnownLocation?.latLng ?: return
        map.moveCameraWithZoom(lastKnownPosition, 12f, true)

        // This is set only after a move, so a missing map or location lets a later call try again.
        initialZoomDone = true
    }
}
