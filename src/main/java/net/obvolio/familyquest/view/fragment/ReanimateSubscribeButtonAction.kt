/*
 * Animation-end callback that calls the fragment's animateSubscriptionButton on the view given at
 * construction.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View

class ReanimateSubscribeButtonAction(
    private val fragment: SecondSubscriptionFragment,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        fragment.animateSubscriptionButton(view)
    }
}
