/*
 * Runs a suspend callback in a main-dispatcher coroutine once an animation ends; start, cancel and
 * repeat events do nothing.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

class MenuAnimatorListener(val onEnd: suspend () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        app.launch(Dispatchers.Main) {
            onEnd()
        }
    }

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Android calls onAnimationEnd after a cancel too, so onEnd still runs for cancelled
     * animations.
     */
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
