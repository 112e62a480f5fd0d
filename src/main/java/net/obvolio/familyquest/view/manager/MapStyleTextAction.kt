/*
 * Singleton TextView action that hands each call to the manager's map-type change handler; the
 * view is ignored.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView

@Suppress("FunctionName")
internal object MapStyleTextAction : (TextView) -> Unit
{
	override fun invoke(view: TextView)
	{
		MapHamburgerMenuManager.changeMapTypeAction()
	}
}
