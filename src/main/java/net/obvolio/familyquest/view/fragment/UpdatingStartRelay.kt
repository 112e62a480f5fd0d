/*
 * Function object that forwards each invoke call to the wrapped onAnimationStart callback.
 */
package net.obvolio.familyquest.view.fragment

private class UpdatingStartRelay(val onAnimationStart: () -> Unit) :
    Function0<Unit> {
    override fun invoke() = onAnimationStart()
}
