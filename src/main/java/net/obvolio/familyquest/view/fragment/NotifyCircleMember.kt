/*
 * Sends a location-accuracy notification to the circle member behind the given user state. A
 * progress dialog is shown during the request, followed by a confirmation dialog or a generic
 * error dialog. The caller's time is saved against the member only after the confirmation is
 * shown.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun HomeFragment.notifyCircleMember(userState: UserState, currentTime: Long) {
    try {
        DialogManager.showProgress(context ?: return, R.string.sending)
        val circleMember = CircleMemberManager.getCircleMember(userState.circleMemberId)
            ?: throw RuntimeException("Focused circle member is null")
        CircleMemberManager.notifyMemberForLocationAccuracy(circleMember)
        DialogManager.hideProgress()
        // If the context is gone by this point, this return also skips recording the notified time
        // below.
        DialogManager.show(context ?: return,
            R.string.notification_sent_dialog_title,
            R.string.notification_sent_dialog_content_text,
            R.string.dismiss,
            { dialog -> dialog.dismiss() })
        Preferences.setCircleMemberNotifiedState(circleMember.id, currentTime)
    } catch (e: Exception) {
        DialogManager.hideProgress()
        Logger.error(e)
        DialogManager.show(context ?: return, R.string.general_error_message)
    }
}
