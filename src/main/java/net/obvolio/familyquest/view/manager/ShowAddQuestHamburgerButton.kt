/*
 * Shows the hamburger button, passing a callback that runs the add-quest menu action.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.BaseFragment

internal suspend fun showAddQuestHamburgerButton(fragment: BaseFragment) =
    MapHamburgerMenuManager.showHamburgerButton {addQuestFromMenu(fragment)}
