package net.obvolio.familyquest.view.manager

import android.content.Context

import kotlin.jvm.internal.Ref

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.databinding.UsePointsDialogLayoutBinding
import net.obvolio.familyquest.util.Logger

/**
 * Updates the reword points for the selected user state.
 *
 * The reword points are deducted from the user's total points.
 * The updated points are then saved to the circle member.
 */
suspend fun updateRewordPoints(
    context: Context,
    selectedUserState: Ref.ObjectRef<UserState>,
    binding: UsePointsDialogLayoutBinding
) {
    try {
        selectedUserState.element?.let {
            // Errors are logged and shown to the user rather than rethrown, so the caller's
            // coroutine never fails from here.
            try {
                // Show the progress dialog while updating.
                DialogManager.showProgress(context, R.string.updating)
                // Remaining points after the use, e.g. 120 held and "30" typed gives 90; a
                // non-numeric text throws and lands in the catch below.
                val rewordPoints =
                    it.rewordPointsCount - Integer.parseInt(binding.pointsTextView.text.toString())
                CircleMemberManager.updateCircleMemberRewordPoints(
                    it.circleMemberId,
                    rewordPoints
                )
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.show(context, R.string.general_error_message)
            }
        }
    } finally {
        // Runs even when no user is selected, so hiding the progress must be harmless when none is
        // showing.
        DialogManager.hideProgress()
    }
}
