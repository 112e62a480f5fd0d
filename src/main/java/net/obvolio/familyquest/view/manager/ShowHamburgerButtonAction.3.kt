/*
 * Singleton action that shows the hamburger menu view from the manager's extra-options binding on
 * each call.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.extension.show

@Suppress("ConvertLambdaToReference")
internal object ShowHamburgerButtonAction : () -> Unit
{
	override fun invoke()
	{
		val hamburgerButton = MapHamburgerMenuManager._extraOptionsBinding.mapHamburgerMenuView
		hamburgerButton.show()
	}
}
