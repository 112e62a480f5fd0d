/*
 * Handles a tap on a member row of a drive-reports list: it checks access, records the chosen
 * member on the fragment, clears the parent's banners, marks the row selected and asks the
 * fragment to reload, while any exception is only logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.util.Logger

private class DriveReportsFragmentMembersItemClickLambda(
    private val fragment: DriveReportsFragment,
    private val position: Int) {
    suspend operator fun invoke() {
        try {
            // Rows that are not a UserState are ignored without any feedback.
            val userState = fragment.historyMembersAdapter!!.userStates[position] as? UserState ?: return
            // A null circle counts as not premium here.
            val isPremium = getCurrentCircle()?.isPremium() ?: false
            // Without premium only the current user's own report can be opened
            if (isPremium || userState.userId == getCurrentUser()?.id) {
                fragment.circleMember = userState.getCircleMember() ?: return
            } else {
                OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(fragment)
                return
            }
            // Reset for the newly chosen member before updateData runs.
            fragment.isChosenMemberHistoryCached = false

            // Hide the parent's new-data and loading-more banners
            (fragment.parentFragment as? UserActivitiesFragment)?._binding?.newDataAvailableParentView?.hideWithAnimation()
            (fragment.parentFragment as? UserActivitiesFragment)?._binding?.loadingMoreParentView?.hideWithAnimation()

            // The !! relies on getCircleMember() again returning the non-null member found above.
            fragment.historyMembersAdapter!!.selectedCircleMember = userState.getCircleMember()!!
            fragment.historyMembersAdapter!!.notifyDataSetChanged()
            fragment.updateData()
        } catch (e: Exception) {
            Logger.error(e)
            e.printStackTrace()
        }
    }
}
