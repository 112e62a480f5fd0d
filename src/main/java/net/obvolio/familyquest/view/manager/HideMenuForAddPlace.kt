/*
 * Hides the map menu, passing a callback that shows the add-place hamburger button.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.BaseFragment

internal suspend fun hideMenuForAddPlace(fragment: BaseFragment) =
    MapHamburgerMenuManager.hideMenu {showAddPlaceHamburgerButton(fragment)}
