/*
 * Wraps an end callback as a no-argument function that forwards each call.
 */
package net.obvolio.familyquest.view.fragment

internal class ShowUpdatingEndAnimation(
    private val onAnimationEnd: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAnimationEnd.invoke()
    }
}
