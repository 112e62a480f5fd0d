/*
 * Opens the focused user's activity history when the current circle is premium, otherwise the
 * history subscription screen, and logs any failure.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle

import androidx.navigation.fragment.findNavController

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.util.Logger

internal suspend fun HomeFragment.openUserActivities() {
    try {
        // A null circle counts as not premium, so it falls through to the subscription screen.
        if (currentCircle?.isPremium() == true) {
            val bundle = Bundle().apply {
                putString("circleMemberId", focusedUserState?.circleMemberId)
            }
            findNavController().navigate(R.id.userActivitiesFragment, bundle)
            return
        }
        OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(this)
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
