/*
 * Zero-argument function object whose invoke does nothing and returns Unit.
 */
package net.obvolio.familyquest.view.fragment

private object ProgressEndNoOp : Function0<Unit> {
    override fun invoke() {}
}
