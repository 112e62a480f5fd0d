/*
 * Scales the subscribe button down to 0.97, and when that ends ReanimateSubscribeButtonAction
 * calls the fragment's animateSubscriptionButton on the same view.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import net.obvolio.familyquest.util.Animations

class PressSubscribeButtonAction(
    private val view: View,
    private val fragment: SecondSubscriptionFragment
) : () -> Unit {
    override fun invoke() {
        Animations.objectScale(
            view, 0.97f, 0.97f, 600,
            onAnimationEnd = ReanimateSubscribeButtonAction(fragment, view)
        )
    }
}
