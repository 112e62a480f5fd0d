/*
 * Click action for the empty screen's add view that picks between the member dialog and the invite
 * screen by circle size.
 */
package net.obvolio.familyquest.view.fragment

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R

internal class EmptyViewInviteAction(
    private val circleUsersCount: Int,
    private val fragment: GroupListFragment,
) : (LinearLayoutCompat) -> Unit {
    override fun invoke(it: LinearLayoutCompat) {
        // For example, a count of 2 opens the dialog, while 1 or 0 navigates to the invite screen.
        if (circleUsersCount > 1) {
            fragment.showCircleMembersDialog()
        }
        else {
            fragment.findNavController().navigate(R.id.inviteMemberScreen)
        }
    }
}
