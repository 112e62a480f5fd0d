/*
 * Last step of the discount pulse: scales the label back to 1, from PeakDiscountAction's 1.4, and
 * then AnimateSubscribeButtonAction starts the subscribe button animation.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import net.obvolio.familyquest.util.Animations

class SettleDiscountAction(private val discountView: TextView, private val fragment: SecondSubscriptionFragment) :
    () -> Unit {
    override fun invoke() {
        Animations.objectScale(
            discountView,
            1f,
            1f,
            350,
            onAnimationEnd = AnimateSubscribeButtonAction(fragment)
        )
    }
}
