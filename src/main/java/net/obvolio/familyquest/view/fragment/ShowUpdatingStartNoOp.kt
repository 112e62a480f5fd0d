/*
 * A no-argument start callback whose invocation has no effect at all.
 */
package net.obvolio.familyquest.view.fragment

internal object ShowUpdatingStartNoOp : () -> Unit {
    override fun invoke() {}
}
