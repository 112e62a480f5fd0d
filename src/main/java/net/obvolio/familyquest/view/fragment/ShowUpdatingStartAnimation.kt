/*
 * Wraps a start callback as a no-argument function that forwards each call.
 */
package net.obvolio.familyquest.view.fragment

internal class ShowUpdatingStartAnimation(
    private val onAnimationStart: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAnimationStart.invoke()
    }
}
