/*
 * A TextView click callback that ignores the clicked view and passes the stored fragment and user
 * state to the add-place action.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

class AddPlaceClickListener(
	private val fragment: BaseFragment,
	private val focusedUserState: UserState
) : (TextView) -> Unit {

	override fun invoke(it: TextView) {
		FocusedUserMenuManager.addPlaceButtonAction(fragment, focusedUserState)
	}
}
