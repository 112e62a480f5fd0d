/*
 * Singleton no-argument action that hands each call to the manager's map-type change handler.
 */
package net.obvolio.familyquest.view.manager

@Suppress("FunctionName")
internal object MapStyleButtonAction : () -> Unit
{
	override fun invoke()
	{
		MapHamburgerMenuManager.changeMapTypeAction()
	}
}
