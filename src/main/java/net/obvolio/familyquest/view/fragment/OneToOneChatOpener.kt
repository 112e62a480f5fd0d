/*
 * Opens the one-to-one chat between the logged-in user and a given user inside the chat fragment.
 * open derives the group id from both user ids through ChatsManager. If no group with that id
 * exists yet, it stores a new one-to-one group in the local database. It then passes the id to the
 * fragment.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.util.Logger

class OneToOneChatOpener(private val user: User, private val fragment: ChatFragment) {

    suspend fun open() {
        try {
            // If there is no logged-in user, or the user has no id, open returns without opening
            // anything.
            val loggedInUser = currentUser ?: return
            val loggedInUserId = loggedInUser.id ?: return
            val oneToOneGroupId = ChatsManager.getOneToOneGroupId(userA = loggedInUserId, userB = user.id)
            val group = ChatsManager.getGroupById(oneToOneGroupId)
            if (group == null) {
                val newGroup = ChatGroup(id = oneToOneGroupId, type = ChatGroupType.ONE_TO_ONE, groupName = null)
                AppDatabase.getInstance().chatGroupDao().upsert(newGroup)
            }
            fragment.enterGroup(groupId = oneToOneGroupId)
        } catch (e: Exception) {
            // Any exception from the lookup, the database write or entering the group is logged
            // here, so the caller never sees it.
            Logger.error(e)
        }
    }

}
