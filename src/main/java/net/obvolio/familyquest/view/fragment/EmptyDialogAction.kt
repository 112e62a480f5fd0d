/*
 * A shared no-op callback, usable wherever a dialog action is required.
 */
package net.obvolio.familyquest.view.fragment

object EmptyDialogAction : () -> Unit {
    override fun invoke() {}
}
