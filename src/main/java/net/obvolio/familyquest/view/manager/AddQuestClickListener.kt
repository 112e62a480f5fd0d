/*
 * A TextView click callback for adding a quest. The clicked view is unused, and the stored
 * fragment and user state go to the manager.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

class AddQuestClickListener(
	private val fragment: BaseFragment,
	private val userState: UserState
) : (TextView) -> Unit {

	override fun invoke(it: TextView) {
		FocusedUserMenuManager.addQuestButtonAction(fragment, userState)
	}
}
