/*
 * When invoked, forwards the stored fragment, coroutine scope and user state to
 * FocusedUserMenuManager's edit-point action.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

class EditPointAction(
	private val fragment: BaseFragment,
	private val coroutineScope: CoroutineScope,
	private val focusedUserState: UserState
): () -> Unit {

	override fun invoke() {
		FocusedUserMenuManager.editPointButtonAction(fragment, coroutineScope, focusedUserState)
	}
}
