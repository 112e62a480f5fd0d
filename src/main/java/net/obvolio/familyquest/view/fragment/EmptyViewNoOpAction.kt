/*
 * Empty end action that closes the scale chain after settling.
 */
package net.obvolio.familyquest.view.fragment

internal object EmptyViewNoOpAction : () -> Unit {
    override fun invoke() {

    }
}
