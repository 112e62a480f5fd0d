/*
 * Forwards each no-argument call to the manager's add-quest handler with the fragment captured at
 * construction.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.view.fragment.BaseFragment

@Suppress("ConvertLambdaToReference", "FunctionName")
internal class QuestButtonAction(private val fragment: BaseFragment) : () -> Unit
{
	override fun invoke()
	{
		MapHamburgerMenuManager.addQuestButtonAction(fragment)
	}
}
