package net.obvolio.familyquest.view.manager

import android.animation.Animator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

/**
 * Menu show animation listener that runs [onEnd] on the main dispatcher once the animation ends
 */
class ShowMenuAnimatorListener(
   private val onEnd : suspend () -> Unit
) : Animator.AnimatorListener {
   /**
    * Repeats need no handling for this animation.
    */
   override fun onAnimationRepeat(animation: Animator?) {
   }

   override fun onAnimationEnd(animation: Animator?) {
      // Only a normal end runs onEnd; cancel, repeat and start do nothing, so a cancelled
      // animation never reaches onEnd.
      app.launch(Dispatchers.Main) { onEnd() }
   }

   override fun onAnimationCancel(animation: Animator?) {
   }

   override fun onAnimationStart(animation: Animator?) {
   }
}
