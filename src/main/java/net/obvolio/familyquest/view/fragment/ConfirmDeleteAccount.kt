/*
 * Deletes the account from a UserAccountFragment: shows a progress dialog, logs an analytics
 * event, waits for deletion, then restarts the app. On any exception it logs it and shows an error
 * dialog, and the progress dialog is hidden in every case.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun UserAccountFragment.confirmDeleteAccount() {
    try {
        try {
            DialogManager.showProgress(requireContext(), R.string.deleting)
            FirebaseAppEventsManager.AppEvent.logDeleteAccountConfirmButtonClicked()
            UserManager.deleteAccount()
            // Only reached when deletion finishes without throwing.
            restartApp(activity)
        } catch (exception: Exception) {
            Logger.error(exception)
            // Read as nullable because the fragment may have detached while deletion was
            // suspended, where requireContext would throw.
            val ctx = context

            if (ctx != null) {
                DialogManager.show(
                    ctx,
                    R.string.general_error_message,
                    R.string.close
                )
            }
        }
    } finally {
        DialogManager.hideProgress()
    }
}
