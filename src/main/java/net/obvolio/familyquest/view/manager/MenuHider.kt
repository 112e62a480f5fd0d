/*
 * Launches a coroutine on FocusedUserMenuManager's scope that hides the menu, passing it a lambda
 * that shows the hamburger button.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.launch

private object MenuHider : () -> Unit {
    override fun invoke() {
        FocusedUserMenuManager.mCoroutineScope.launch {
            FocusedUserMenuManager.hideMenu {
                FocusedUserMenuManager.showHamburgerButton {}
            }
        }
    }
}
