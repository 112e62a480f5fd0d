/*
 * When invoked with no arguments, forwards the stored fragment and user state to
 * FocusedUserMenuManager's add-quest action.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

class AddQuestAction(
	private val fragment: BaseFragment,
	private val userState: UserState
): () -> Unit {

	override fun invoke() {
		FocusedUserMenuManager.addQuestButtonAction(fragment, userState)
	}
}
