/*
 * Builds the list of circle members who can be offered for a new chat. It loads the current
 * circle's users, then drops the current user and anyone who already shares a one-to-one group
 * with them. It then sizes the list view to the result and hands the list to the adapter. The list
 * is written back through the ref, so the caller sees the filtered result.
 */
package net.obvolio.familyquest.view.fragment

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.extension.dpToPixels

internal suspend inline fun loadCircleMembers(
    users: Ref.ObjectRef<MutableList<User>>,
    fragment: GroupListFragment,
    circleMembersRecyclerView: RecyclerView,
) {
    users.element =
        CircleMemberManager.getCircleUsersImmediately(getCurrentCircle()!!).toMutableList()
    users.element = users.element.filterNot { it == getCurrentUser() }.toMutableList()

    // Members who already share a one-to-one group are not offered again
    fragment.currentCircleOneToOneGroups.forEach {
        users.element.removeAll(AnotherUserFilter(ChatsManager.getAnotherUserIdFromGroupId(it.id)))
    }

    val layoutParams = circleMembersRecyclerView.layoutParams
    // Each row gets 75 dp for up to four users, so 3 users give 225 dp. Five or more users are
    // capped at 375 dp.
    if (users.element.size <= 4) {
        layoutParams.height = 75.dpToPixels().toInt().times(users.element.size)
    }
    else {
        layoutParams.height = 375.dpToPixels().toInt()
    }

    circleMembersRecyclerView.layoutParams = layoutParams

    fragment.circleMemberAdapter.setData(users.element)
    fragment.circleMemberAdapter.notifyDataSetChanged()
}
