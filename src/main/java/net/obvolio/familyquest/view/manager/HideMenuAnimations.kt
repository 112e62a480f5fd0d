/*
 * Builds upward slide animators for every extra-option view and ties the menu teardown to the last
 * one ending: overlays are hidden, the gradient shown, then the caller's end action runs.
 */
package net.obvolio.familyquest.view.manager

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.animation.AccelerateInterpolator
import androidx.core.view.children
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Animations

private suspend fun hideMenuAnimations(menuParentViewBoundsRect: Rect, hideMenuEndAction: suspend () -> Unit) {
    val animators: MutableList<ObjectAnimator> = mutableListOf()
    val extraOptionView = MapHamburgerMenuManager._extraOptionsBinding.extraOptionsParentView
    extraOptionView.children.forEach { optionView ->
        val fromY = optionView.translationY
        // Each option's target is minus the full parent height, e.g. a 600-pixel-tall rect gives
        // toY = -600 whatever fromY is.
        val toY = -menuParentViewBoundsRect.height().toFloat()

        animators.add(
                Animations.objectTranslateY(optionView, fromY, toY, 250L,
                        onAnimationEnd = { optionView.translationY = fromY },
                        interpolator = AccelerateInterpolator())
        )
    }
    // Only the last animator carries the teardown; with no child views nothing is attached and
    // hideMenuEndAction never runs.
    animators.lastOrNull()?.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            MapHamburgerMenuManager._extraOptionsBinding.extraOptionsParentView.hide()
            MapHamburgerMenuManager._activityBinding.bottomBarOverlay.hide()
            MapHamburgerMenuManager._homeBinding.transparency60View.hide()
            MapHamburgerMenuManager._activityBinding.bottomNavBarParentView._binding.gradientView.show()

            // The listener callback cannot suspend, so the end action gets its own coroutine on
            // the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                hideMenuEndAction()
            }
        }
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationStart(animation: Animator?) {}
    })
}
