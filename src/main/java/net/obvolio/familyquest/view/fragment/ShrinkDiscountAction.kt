/*
 * First step of the discount pulse: scales the label down to 0.8; PeakDiscountAction then grows it
 * to 1.4, and SettleDiscountAction returns it to 1.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import net.obvolio.familyquest.util.Animations

class ShrinkDiscountAction(private val discountView: TextView, private val fragment: SecondSubscriptionFragment) :
    () -> Unit {
    override fun invoke() {
        Animations.objectScale(
            discountView,
            0.8f,
            0.8f,
            350,
            onAnimationEnd = PeakDiscountAction(discountView, fragment)
        )
    }
}
