/*
 * Handles a tap on a member circle by storing that member as the fragment's assignee and then
 * redrawing every circle, each in its own coroutine launched on the fragment. A tag that is not a
 * UserState clears the assignee.
 */
package net.obvolio.familyquest.view.fragment

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger

class MemberSelectionHandler(
    private val fragment: NewQuestFragment
) : (CircleImageView) -> Unit {
    override fun invoke(selectedMemberView: CircleImageView) {
        try {
            fragment.assignMember = selectedMemberView.tag as? UserState
            // The catch covers only this synchronous loop; errors inside the launched refreshes
            // are not caught here.
            fragment.circleMembersViews.forEach { circleMemberView ->
                fragment.launch {
                    MemberAvatarRefresher(circleMemberView, selectedMemberView).refresh()
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
