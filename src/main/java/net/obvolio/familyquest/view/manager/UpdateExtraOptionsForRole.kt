/*
 * Hides the new-quest menu item and its label when the current user's role in the current circle
 * is MEMBER, then refreshes the manager's view; with no user, circle or membership it returns
 * early, skipping the refresh.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.extension.hide

internal suspend fun updateExtraOptionsForRole() {
    val user = currentUser?.getCircleMember(
            currentCircle
                    ?: return) ?: return
    if (user.role == Role.MEMBER) {
        MapHamburgerMenuManager._extraOptionsBinding.newQuestMenuItemView.hide()
        MapHamburgerMenuManager._extraOptionsBinding.newQuestTextView.hide()
    }
    MapHamburgerMenuManager.updateView()
}
