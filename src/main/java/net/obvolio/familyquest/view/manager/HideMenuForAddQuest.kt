/*
 * Hides the map menu, passing a callback that shows the add-quest hamburger button.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.BaseFragment

internal suspend fun hideMenuForAddQuest(fragment: BaseFragment) =
    MapHamburgerMenuManager.hideMenu {showAddQuestHamburgerButton(fragment)}
