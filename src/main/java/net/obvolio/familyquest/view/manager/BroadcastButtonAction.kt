/*
 * Forwards each no-argument call to the manager's broadcast handler, passing the home fragment
 * captured at construction.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.HomeFragment

@Suppress("ConvertLambdaToReference", "FunctionName")
internal class BroadcastButtonAction(private val mFragment: HomeFragment) : () -> Unit
{
	override fun invoke()
	{
		MapHamburgerMenuManager.broadcastButtonAction(mFragment)
	}
}
