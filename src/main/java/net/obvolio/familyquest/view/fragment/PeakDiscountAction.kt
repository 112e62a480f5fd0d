/*
 * Middle step of the discount label's pulse: scales the label up to 1.4, and when that ends
 * SettleDiscountAction brings it back to 1 before the subscribe button animates.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import net.obvolio.familyquest.util.Animations

class PeakDiscountAction(private val discountView: TextView, private val fragment: SecondSubscriptionFragment) :
    () -> Unit {
    override fun invoke() {
        Animations.objectScale(
            discountView,
            1.4f,
            1.4f,
            350,
            onAnimationEnd = SettleDiscountAction(discountView, fragment)
        )
    }
}
