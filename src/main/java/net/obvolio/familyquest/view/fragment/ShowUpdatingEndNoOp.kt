/*
 * A no-argument callback whose invocation does nothing and returns Unit.
 */
package net.obvolio.familyquest.view.fragment

internal object ShowUpdatingEndNoOp : () -> Unit {
    override fun invoke() {}
}
