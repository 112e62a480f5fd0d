/*
 * Singleton no-op action: invoking it does nothing, so it can fill a slot that expects a callback.
 */
package net.obvolio.familyquest.view.manager

object SubscribeDialogAction2 : () -> Unit {
    override fun invoke() {
    }
}
