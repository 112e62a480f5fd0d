/*
 * A TextView click callback that ignores the clicked view and passes the captured fragment,
 * coroutine scope and user state to the edit-point action.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

class EditPointClickListener(
	private val fragment: BaseFragment,
	private val coroutineScope: CoroutineScope,
	private val focusedUserState: UserState
) : (TextView) -> Unit {

	override fun invoke(it: TextView) {
		FocusedUserMenuManager.editPointButtonAction(fragment, coroutineScope, focusedUserState)
	}
}
