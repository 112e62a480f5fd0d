/*
 * Clears and hides the activity's custom dialog container, then sends a location-accuracy
 * notification to the circle member of the fragment's focused user state. Progress is shown during
 * the request, followed by a confirmation dialog or, on any exception, a generic error dialog.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun HomeFragment.notifyNoStatusUpdates(mainActivity: MainActivity) {
    try {
        // The container is cleared first, so it is gone even when the function returns early
        // because there is no context.
        mainActivity._binding.customDialogParentView.removeAllViews()
        mainActivity._binding.customDialogParentView.hide()
        DialogManager.showProgress(context ?: return, R.string.sending)
        // The focused state is read only after progress is showing. A null value is thrown into
        // the catch block, which hides progress and shows the error.
        val userState = focusedUserState ?: throw RuntimeException("Focused user state is null")
        val circleMember =
            CircleMemberManager.getCircleMember(userState.circleMemberId) ?: throw RuntimeException(
                "Focused circle member is null"
            )
        CircleMemberManager.notifyMemberForLocationAccuracy(circleMember)
        DialogManager.hideProgress()
        DialogManager.show(
            context ?: return,
            R.string.notification_sent_dialog_title,
            R.string.notification_sent_dialog_content_text,
            R.string.dismiss,
            { it.dismiss() }
        )
    } catch (e: Exception) {
        DialogManager.hideProgress()
        Logger.error(e)
        DialogManager.show(context ?: return, R.string.general_error_message)
    }
}
