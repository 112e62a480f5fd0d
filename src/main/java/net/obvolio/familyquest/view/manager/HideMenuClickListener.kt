/*
 * Launches a coroutine in the manager's own scope that hides the menu, passing an empty trailing
 * action.
 */
package net.obvolio.familyquest.view.manager

import android.view.View
import kotlinx.coroutines.launch

class HideMenuClickListener : (View) -> Unit {

	override fun invoke(it: View) {
		FocusedUserMenuManager.mCoroutineScope.launch {
			FocusedUserMenuManager.hideMenu { hideMenuAction {} }
		}
	}
}
