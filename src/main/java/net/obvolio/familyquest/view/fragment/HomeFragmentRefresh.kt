/*
 * Asks for the focused circle member's latest state, swapping the refresh icon for a progress bar
 * during a fixed wait; failures show a general error dialog.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.delay

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.view.manager.DialogManager

suspend fun HomeFragment.refreshFocusedUser() {
    val dao = AppDatabase.getInstance().circleMemberDao()
    val state = focusedUserState ?: return
    // A missing focused state, member id or stored member ends the call before any view changes.
    val circleMember = dao.getImmediately(state.circleMemberId ?: return) ?: return

    try {
        _binding.focusedUserView.refreshUserInfoImageView.hide()
        _binding.focusedUserView.refreshProgressBar.show()
        CircleMemberManager.requestLastState(circleMember)
        // The spinner stays up for 10 000 ms after requestLastState returns.
        delay(10000L)

    } catch (e: Exception) {
        activity?.let {
            DialogManager.show(it, R.string.general_error_message, cancelable = true)
            e.printStackTrace()
        }
    } finally {
        // Restores the icon and hides the spinner whether the wait ended normally or threw.
        _binding.focusedUserView.refreshUserInfoImageView.show()
        _binding.focusedUserView.refreshProgressBar.hide()
    }
}
