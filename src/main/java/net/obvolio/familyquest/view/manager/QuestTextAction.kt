/*
 * Routes a TextView click to the manager's add-quest handler with the captured fragment; the
 * clicked view is unused.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import net.obvolio.familyquest.view.fragment.BaseFragment

@Suppress("ConvertLambdaToReference", "FunctionName")
internal class QuestTextAction(private val fragment: BaseFragment) : (TextView) -> Unit
{
	override fun invoke(view: TextView)
	{
		MapHamburgerMenuManager.addQuestButtonAction(fragment)
	}
}
