/*
 * Handles the add-quest choice from the focused user menu, running its checks only after the menu
 * is hidden and the hamburger button is shown. It applies its gates in a fixed order: first the
 * create-quest tutorial, then the stored count of quests the user has added. Only when both pass
 * does it navigate to the new-quest screen, passing the focused member's circle member id.
 */
package net.obvolio.familyquest.view.manager

import android.os.Bundle

import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.ActionTutorialsFragment
import net.obvolio.familyquest.view.fragment.BaseFragment

class FocusedUserMenuManagerAddQuestButtonAction(
        private val userState: UserState,
        private val fragment: BaseFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        FocusedUserMenuManager.hideMenu {
            FocusedUserMenuManager.showHamburgerButton {
                try {
                    val createQuestTutorialWatched = Preferences.isCreateQuestTutorialWatched
                    // An unwatched tutorial comes before everything else: the tutorial is shown,
                    // and neither the count check nor navigation runs.
                    if (!createQuestTutorialWatched) {
                        ActionTutorialsFragment.showCreateQuestTutorial(fragment)
                        return@showHamburgerButton
                    }

                    // The check uses the count kept in Preferences: with 2 added quests the
                    // new-quest screen opens, and with 3 or more the subscribe dialog shows
                    // instead.
                    if (Preferences.getUserAddedQuestCount() >= 3) {
                        DialogManager.showSubscribeDialog(
                                fragment.activity as MainActivity,
                                R.drawable.quest_subscription_popup_image,
                                R.string.quests_subscribe_popup_title,
                                R.string.quest_subscribe_popup_content_text,
                                "add_quest")
                        return@showHamburgerButton
                    }
                    val bundle = Bundle()
                    // The new-quest destination receives the member id under the "assignMemberId"
                    // key.
                    bundle.putString("assignMemberId", userState.circleMemberId)
                    fragment.findNavController().navigate(R.id.newQuestFragment, bundle)
                } catch (e: Exception) {
                    // Errors from the cast, the dialog or navigation are only logged and not
                    // rethrown.
                    Logger.error("Couldn't create quest for user, cause: ${e.cause}", e)
                }
            }
        }
    }
}
