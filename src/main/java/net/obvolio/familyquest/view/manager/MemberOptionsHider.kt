/*
 * Hides the new-quest and use-points items and labels from users whose role in the current circle
 * is MEMBER, then refreshes the manager's view.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.extension.hide

private object MemberOptionsHider {
    /**
     * Declared suspend, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun hideMemberOptions() {
        // If the user, circle or membership is null, the function returns here, which also skips
        // updateView, so the view is refreshed only when all three are found.
        val currentUser = getCurrentUser() ?: return
        val currentCircle = getCurrentCircle() ?: return
        val member = currentUser.getCircleMember(currentCircle) ?: return
        // Plain members get no new-quest or use-points options
        if (member.role == Role.MEMBER) {
            net.obvolio.familyquest.view.manager.FocusedUserMenuManager._extraOptionsBinding.newQuestMenuItemView.hide()
            net.obvolio.familyquest.view.manager.FocusedUserMenuManager._extraOptionsBinding.newQuestTextView.hide()
            net.obvolio.familyquest.view.manager.FocusedUserMenuManager._extraOptionsBinding.usePointsMenuItemView.hide()
            net.obvolio.familyquest.view.manager.FocusedUserMenuManager._extraOptionsBinding.usePointsTextView.hide()
        }
        // Runs for every role, not just MEMBER, so other roles still get a refresh.
        net.obvolio.familyquest.view.manager.FocusedUserMenuManager.updateView()
    }
}
