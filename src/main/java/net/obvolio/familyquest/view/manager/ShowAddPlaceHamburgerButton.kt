/*
 * Shows the hamburger button, passing a callback that runs the add-place menu action.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.BaseFragment

internal suspend fun showAddPlaceHamburgerButton(fragment: BaseFragment) =
    MapHamburgerMenuManager.showHamburgerButton {addPlaceFromMenu(fragment)}
