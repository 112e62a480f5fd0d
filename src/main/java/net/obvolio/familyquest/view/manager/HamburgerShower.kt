/*
 * Launches a coroutine on FocusedUserMenuManager's scope that shows the hamburger button, passing
 * an empty lambda.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.launch

private object HamburgerShower : () -> Unit {
    override fun invoke() {
        FocusedUserMenuManager.mCoroutineScope.launch { net.obvolio.familyquest.view.manager.FocusedUserMenuManager.showHamburgerButton {} }
    }
}
