/*
 * Launches on the manager's scope to hide the hamburger button, then shows the menu from its
 * completion callback.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.launch

internal object HideHamburgerButtonAction : () -> Unit {
    override fun invoke() {
        MapHamburgerMenuManager.mCoroutineScope.launch {
            MapHamburgerMenuManager.hideHamburgerButton {
                MapHamburgerMenuManager.showMenu {}
            }
        }
    }
}
