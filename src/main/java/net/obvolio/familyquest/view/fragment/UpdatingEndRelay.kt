/*
 * Function object that forwards each invoke call to the wrapped onAnimationEnd callback.
 */
package net.obvolio.familyquest.view.fragment

private class UpdatingEndRelay(val onAnimationEnd: () -> Unit) :
    Function0<Unit> {
    override fun invoke() = onAnimationEnd()
}
