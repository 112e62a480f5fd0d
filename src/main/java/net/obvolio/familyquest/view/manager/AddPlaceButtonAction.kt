/*
 * Forwards each no-argument call to the manager's add-place handler, passing the fragment captured
 * at construction.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.BaseFragment

@Suppress("ConvertLambdaToReference", "FunctionName")
internal class AddPlaceButtonAction(private val mFragment: BaseFragment) : () -> Unit
{
	override fun invoke()
	{
		MapHamburgerMenuManager.addPlaceButtonAction(mFragment)
	}
}
