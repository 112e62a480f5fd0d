/*
 * Handles a tap on the new-quest button through ordered gates (connectivity, then paywall, then
 * first-time tutorial), and navigates to the new-quest screen only when none of them stops it.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun QuestsFragment.newQuestClick() {
    // Without an attached context the tap does nothing.
    context?.let {
        // A true result ends the tap here.
        if (DialogManager.showNoInternetConnection(it)) return

        //Open inapp charge (Feature)
        val isPremium = currentCircle?.isPremium() ?: false
        if (!isPremium && Preferences.usedQuestFreeTry()) {
            OneFeatureSubscriptionFragment.startTaskManagementSubscriptionScreen(fragment = this)
            return
        }

        //newQuest Tutorial
        val shouldShowCreateQuestTutorial = !Preferences.isCreateQuestTutorialWatched
        if (shouldShowCreateQuestTutorial) {
            ActionTutorialsFragment.showCreateQuestTutorial(currentFragment = this)
            return
        }

        findNavController().navigate(R.id.newQuestFragment)
    }
}
