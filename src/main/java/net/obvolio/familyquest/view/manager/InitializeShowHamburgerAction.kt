/*
 * Launches a coroutine in the manager's scope to hide the menu, passing a callback that shows the
 * hamburger button; the view is unused.
 */
package net.obvolio.familyquest.view.manager

import android.view.View
import kotlinx.coroutines.launch

@Suppress("FunctionName")
internal object InitializeShowHamburgerAction : (View) -> Unit
{
	override fun invoke(view: View)
	{
		MapHamburgerMenuManager.mCoroutineScope.launch {
			MapHamburgerMenuManager.hideMenu {
				MapHamburgerMenuManager.showHamburgerButton {}
			}
		}
	}
}
