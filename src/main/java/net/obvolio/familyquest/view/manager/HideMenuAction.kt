/*
 * Slides every child of the extra-options container to the close button's y position over 250 ms.
 * When the slide ends, it hides the menu, the bottom-bar overlay and the transparency view, shows
 * the nav-bar gradient again, and then runs onEnd on the main thread.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import android.animation.ObjectAnimator
import androidx.core.view.children
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Animations

internal suspend fun hideMenuAction(onEnd: suspend () -> Unit) {
    val list = mutableListOf<ObjectAnimator>()
    FocusedUserMenuManager._extraOptionsBinding.extraOptionsParentView.children.forEach { view ->
        val originalY = view.translationY
        val offsetY = view.y
        list.add(
            Animations.objectTranslateY(
                view, offsetY, FocusedUserMenuManager._extraOptionsBinding.closeButtonParentView.y,
                duration = 250L, onAnimationEnd = {
                    view.translationY = originalY
                }
            )
        )
    }
    // Only the last animator gets the cleanup listener, and every animator uses 250 ms. With no
    // children there is no listener, so nothing is hidden and onEnd never runs.
    list.lastOrNull()?.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            FocusedUserMenuManager._extraOptionsBinding.extraOptionsParentView.hide()
            FocusedUserMenuManager._activityBinding.bottomBarOverlay.hide()
            FocusedUserMenuManager._homeBinding.transparency60View.hide()
            FocusedUserMenuManager._activityBinding.bottomNavBarParentView._binding.gradientView.show()
            // The listener callback cannot suspend, so a new main-thread scope launches onEnd.
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) { onEnd() }
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    })
}
