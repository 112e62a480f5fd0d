/*
 * Routes a TextView click to the manager's broadcast handler with the home fragment captured at
 * construction; the view is ignored.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import net.obvolio.familyquest.view.fragment.HomeFragment

@Suppress("ConvertLambdaToReference", "FunctionName")
internal class BroadcastTextAction(private val mFragment: HomeFragment) : (TextView) -> Unit
{
	override fun invoke(view: TextView)
	{
		MapHamburgerMenuManager.broadcastButtonAction(mFragment)
	}
}
