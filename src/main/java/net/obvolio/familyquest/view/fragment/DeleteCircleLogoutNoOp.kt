/*
 * A no-argument callback whose invocation does nothing.
 */
package net.obvolio.familyquest.view.fragment

internal object DeleteCircleLogoutNoOp : () -> Unit {
    override fun invoke() {}
}
