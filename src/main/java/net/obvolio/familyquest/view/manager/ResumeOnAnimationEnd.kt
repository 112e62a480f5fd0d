/*
 * Resumes a suspended coroutine with Unit when the animation it listens to ends, so callers can
 * await an animation.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeOnAnimationEnd(
        private val continuation: Continuation<Unit>
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) = continuation.resume(Unit)

    /**
     * A cancelled animation still resumes, since Android follows cancel with end.
     */
    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
