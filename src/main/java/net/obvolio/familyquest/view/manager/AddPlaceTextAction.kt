/*
 * Routes a TextView click to the manager's add-place handler with the fragment captured at
 * construction.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import net.obvolio.familyquest.view.fragment.BaseFragment

@Suppress("ConvertLambdaToReference", "FunctionName")
internal class AddPlaceTextAction(private val mFragment: BaseFragment) : (TextView) -> Unit
{
	// The clicked view is not used.
	override fun invoke(view: TextView)
	{
		MapHamburgerMenuManager.addPlaceButtonAction(mFragment)
	}
}
