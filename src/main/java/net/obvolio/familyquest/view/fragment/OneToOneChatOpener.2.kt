/*
 * Opens the one-to-one chat between the signed-in user and the focused member. It derives the
 * group id from both user ids and first stores a ChatGroup row for that id if none exists. It then
 * navigates to chatFragment with the id as an argument.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.util.Logger

internal class OneToOneChatOpener(val fragment: HomeFragment) {

    suspend operator fun invoke() {
        try {
            // With no signed-in user or no focused member, it returns quietly and nothing is
            // stored or opened.
            val currentUserId = getCurrentUser()?.id ?: return
            val otherUserId = fragment.focusedUserState?.userId ?: return
            val chatGroupId = ChatsManager.getOneToOneGroupId(currentUserId, otherUserId)
            var chatGroup = ChatsManager.getGroupById(chatGroupId)
            // The row is upserted before navigating, so a row with this id is stored before
            // chatFragment opens.
            if (chatGroup == null) {
                chatGroup = ChatGroup(chatGroupId, ChatGroupType.ONE_TO_ONE, null)
                AppDatabase.getInstance().chatGroupDao().upsert(chatGroup)
            }
            val args = Bundle()
            args.putBoolean("oneToOneGroup", true)
            args.putString("groupId", chatGroupId)
            fragment.findNavController().navigate(R.id.chatFragment, args)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }
}
