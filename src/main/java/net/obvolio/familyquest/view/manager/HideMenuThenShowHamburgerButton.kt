/*
 * Hides the menu, shows the hamburger button again, then sends the menu broadcast from this
 * fragment.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.HomeFragment

internal suspend fun HomeFragment.hideMenuThenShowHamburgerButton() = MapHamburgerMenuManager.hideMenu {
    MapHamburgerMenuManager.showHamburgerButton { sendBroadcastFromMenu(this@hideMenuThenShowHamburgerButton) }
}
