/*
 * If the current circle's user list is available, this opens the member picker or navigates to the
 * invite screen; errors are logged.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.util.Logger

internal class ShowMembersOrInviteAction(private val fragment : GroupListFragment) {
	suspend operator fun invoke() {
		try {
			val currentCircle = getCurrentCircle() ?: return
			currentCircle.getUsers()?.let { users ->
				// Members without a one-to-one group yet can be picked; otherwise invite someone new
				if (fragment.currentCircleOneToOneGroups.size < users.size - 1) {
					fragment.showCircleMembersDialog()
				} else {
					fragment.findNavController().navigate(R.id.inviteMemberScreen)
				}
			}
		} catch (e : Exception) {
			Logger.error(e)
		}
	}
}
