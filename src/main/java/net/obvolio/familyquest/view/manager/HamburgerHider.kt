/*
 * Launches a coroutine on FocusedUserMenuManager's scope that hides the hamburger button, passing
 * it a lambda that shows the menu.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.launch

private object HamburgerHider : () -> Unit {
    override fun invoke() {
        FocusedUserMenuManager.mCoroutineScope.launch {
            FocusedUserMenuManager.hideHamburgerButton {
                FocusedUserMenuManager.showMenu {}
            }
        }
    }
}
