/*
 * Holds a fragment and user state and, when invoked, forwards both to FocusedUserMenuManager's
 * add-place action.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

class AddPlaceAction(
	private val fragment: BaseFragment,
	private val focusedUserState: UserState
): () -> Unit {

	override fun invoke() {
		FocusedUserMenuManager.addPlaceButtonAction(fragment, focusedUserState)
	}
}
