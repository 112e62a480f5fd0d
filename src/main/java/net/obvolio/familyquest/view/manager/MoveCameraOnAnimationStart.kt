/*
 * Animator listener that, at animation start and only when moveCamera is true, moves the map
 * camera to a fixed destination; other animation events are ignored.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.extension.moveCameraWithZoom

internal class MoveCameraOnAnimationStart(
        private val moveCamera: Boolean, private val map: GoogleMap,
        private val destination: LatLng, private val animationSpeed: Int
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        if (moveCamera) {
            // Zoom is read when the animation starts, so the user's current zoom is kept.
            map.moveCameraWithZoom(destination, map.cameraPosition.zoom, true, animationSpeed)
        }
    }

    override fun onAnimationEnd(animation: Animator) = Unit

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
