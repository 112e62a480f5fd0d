/*
 * Opens the one-to-one chat between the current user and the given user. It creates and saves a
 * ONE_TO_ONE group under the id ChatsManager derives for the pair when no group exists. After
 * entering the group, the fragment's group dialog is dismissed, and errors are logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.util.Logger

internal class EnterOneToOneGroupAction(private val user : User, private val fragment : GroupListFragment) {
	suspend operator fun invoke() {
		try {
			// Without a signed-in user nothing happens and the dialog stays open.
			val firstUserId = getCurrentUser()?.id ?: return
			val groupId = ChatsManager.getOneToOneGroupId(firstUserId, user.id)
			var group = ChatsManager.getGroupById(groupId)
			if (group == null) {
				group = ChatGroup(groupId, ChatGroupType.ONE_TO_ONE, null)
				val chatGroupDao = AppDatabase.getInstance().chatGroupDao()
				chatGroupDao.upsert(group)
			}
			// Unlike the circle action, this passes true as the second flag.
			fragment.enterGroup(groupId, true)
			fragment.groupDialog.dismiss()
		} catch (e : Exception) {
			Logger.error(e)
		}
	}
}
