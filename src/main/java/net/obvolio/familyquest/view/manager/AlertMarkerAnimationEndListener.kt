/*
 * Cleans up a user's alert marker when its animation ends. If the user state's alert repeat count
 * is below zero, the marker is removed from the map and from MapManager's shared tag map, and the
 * user's own marker icon is refreshed.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger

internal class AlertMarkerAnimationEndListener(
    private val userState: UserState
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(p0: Animator?) {
    }

    override fun onAnimationEnd(p0: Animator?) {
        if(userState.getAlertAnimationRepeatCount() < 0) {
        // The marker work is posted to the main dispatcher through the app-wide scope, and any
        // exception is only logged.
        app.launch(Dispatchers.Main) {
            try {
                val alertMarker = MapManager.alertMarkers[userState.userAlertMarkerTag]
                alertMarker?.remove()
                // The tag entry is dropped even when no marker was found, so the map never keeps a
                // stale key.
                MapManager.alertMarkers.remove(userState.userAlertMarkerTag)
                val marker = MapManager.usersMarkers[userState.userMarkerTag]
                userState.updateMarkerIcon(marker)
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }}
    }

    override fun onAnimationCancel(p0: Animator?) {
    }

    override fun onAnimationStart(p0: Animator?) {
    }
}
