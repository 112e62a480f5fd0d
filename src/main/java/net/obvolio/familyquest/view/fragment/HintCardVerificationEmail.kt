/*
 * Sends the current user's verification email from the home screen hint card, limited per account.
 * If the last stored request was for the same email less than 70 seconds ago, it shows a toast
 * instead of sending. Otherwise it shows progress, sends the email and navigates to the
 * verification screen. Any exception is logged and reported in a general error dialog.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import java.util.concurrent.TimeUnit
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun HomeFragment.sendVerificationEmailFromHintCard() {
    try {
        // Without a current date the function returns at once and shows nothing, though the
        // finally block still hides progress.
        val currentDate = TimelineManager.getDate() ?: return
        Preferences.getLastRequestVerificationEmailInfo()?.let { (lastRequestVerificationEmailDate, lastRequestVerificationEmailAccount) ->
            if (lastRequestVerificationEmailAccount == FirebaseManager.authFirebase.currentUser?.email) {
                //the last request only counts when it was made for the current user's email
                val dateDifference =
                    DateUtils.getDateDiff(
                        lastRequestVerificationEmailDate,
                        currentDate,
                        TimeUnit.SECONDS
                    )
                // The gap is counted in whole seconds from the stored date to now: a request 40
                // seconds ago gives 40, which blocks sending, while 70 or more lets it go ahead.
                if (dateDifference < 70) { //too soon after the last request
                    DialogManager.hideProgress()
                    Toast.makeText(
                        requireContext(),
                        String.format(
                            Resources.getString(R.string.can_not_send_new_verification_email),
                            FirebaseManager.authFirebase.currentUser?.email
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
            }
        }

        DialogManager.showProgress(requireContext(), R.string.sending)
        // If sending throws, navigation is skipped, and the catch logs the error and shows the
        // general error dialog.
        FirebaseManager.sendVerificationEmail()

        findNavController().navigate(R.id.verifyEmailFragment)
    } catch (ex: Exception) {
        Logger.error(ex)
        DialogManager.show(requireContext(), R.string.general_error_message)
    } finally {
        DialogManager.hideProgress()
    }
}
