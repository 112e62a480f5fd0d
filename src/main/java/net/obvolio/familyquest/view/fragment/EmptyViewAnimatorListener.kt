/*
 * Starts a three-step scale pulse on the empty chat screen's add view once the animation it
 * listens to ends. It shrinks the view to 0.5, then the grow step takes it to 1.5, then the settle
 * step returns it to 1. Each step passes a speed of 200.
 */
package net.obvolio.familyquest.view.fragment

import android.animation.Animator
import net.obvolio.familyquest.databinding.ChatEmptyScreenBinding
import net.obvolio.familyquest.util.Animations

internal class EmptyViewAnimatorListener(private val emptyView: ChatEmptyScreenBinding) :
        Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    /**
     * Only the end callback acts; start, cancel and repeat are empty, so a cancelled animation
     * starts no pulse.
     */
    override fun onAnimationEnd(animation: Animator) {
        Animations.objectScale(
                view = emptyView.addParentView,
                xScale = 0.5f,
                yScale = 0.5f,
                animationSpeed = 200L,
                onAnimationEnd = EmptyViewGrowAction(emptyView),
        )
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
