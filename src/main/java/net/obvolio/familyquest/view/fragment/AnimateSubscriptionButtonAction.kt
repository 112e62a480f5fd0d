/*
 * Scales the view to 0.97 on both axes with duration 600, passing a callback that hands the view
 * back to the fragment's animateSubscriptionButton.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import net.obvolio.familyquest.util.Animations

class AnimateSubscriptionButtonAction(
    private val view: View,
    private val fragment: SubscriptionFragment,
) : () -> Unit {
    override fun invoke() {
        Animations.objectScale(view, 0.97f, 0.97f, 600) {
            fragment.animateSubscriptionButton(view)
        }
    }
}
