/*
 * Opens the current circle's chat group from the group list, creating and saving a MULTI_USER
 * group with the circle id when ChatsManager finds none. Any exception is logged, not thrown.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.util.Logger

internal class EnterCircleGroupAction(private val fragment : GroupListFragment) {
	suspend operator fun invoke() {
		try {
			// Returns quietly when there is no current circle or it has no id.
			val id = getCurrentCircle()?.id ?: return
			var group = ChatsManager.getGroupById(id)
			if (group == null) {
				val currentCircle = getCurrentCircle() ?: return
				val currentCircleId = currentCircle.id ?: return
				// The new group takes the circle id, the same id the lookup above used.
				group = ChatGroup(currentCircleId, ChatGroupType.MULTI_USER, null)
				val chatGroupDao = AppDatabase.getInstance().chatGroupDao()
				chatGroupDao.upsert(group)
			}
			group?.id?.let { fragment.enterGroup(it, false) }
		} catch (e : Exception) {
			Logger.error(e)
		}
	}
}
