/*
 * Gets the subscribe button from the fragment's binding and has the fragment start that button's
 * animation.
 */
package net.obvolio.familyquest.view.fragment

class AnimateSubscribeButtonAction(private val fragment: SecondSubscriptionFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            val subscribeButton = binding.subscribeButton
            animateSubscriptionButton(subscribeButton)
        }
    }
}
