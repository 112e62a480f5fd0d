/*
 * Handles the menu's add-quest action in three cases. It shows the create-quest tutorial until
 * that has been watched, then a subscription prompt once the user has added three or more quests,
 * and otherwise navigates to the new-quest screen; exceptions are logged.
 */
package net.obvolio.familyquest.view.manager

import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.ActionTutorialsFragment
import net.obvolio.familyquest.view.fragment.BaseFragment

internal suspend fun addQuestFromMenu(fragment: BaseFragment) {
    try {
        if (!Preferences.isCreateQuestTutorialWatched) {
            ActionTutorialsFragment.showCreateQuestTutorial(fragment)
        } else {
            // With a count of 2 the user still reaches the new-quest screen; at 3 the subscribe
            // dialog appears instead.
            if (Preferences.getUserAddedQuestCount() >= 3) {
                DialogManager.showSubscribeDialog(
                    fragment.activity as MainActivity,
                    R.drawable.quest_subscription_popup_image,
                    R.string.quests_subscribe_popup_title,
                    R.string.quest_subscribe_popup_content_text,
                    "add_quest"
                )
            } else {
                fragment.findNavController().navigate(R.id.newQuestFragment)
            }
        }
    } catch (e: Exception) {
        Logger.error("Couldn't create quest for user, cause: ${e.cause}", e)
    }
}
