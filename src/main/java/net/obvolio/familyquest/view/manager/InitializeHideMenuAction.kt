/*
 * Starts a coroutine in the manager's scope that hides the menu with an empty completion callback.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.launch

@Suppress("FunctionName")
internal object InitializeHideMenuAction : () -> Unit
{
	override fun invoke()
	{
		MapHamburgerMenuManager.mCoroutineScope.launch {
			MapHamburgerMenuManager.hideMenu {}
		}
	}
}
