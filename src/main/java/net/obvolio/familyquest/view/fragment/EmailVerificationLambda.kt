/*
 * Sends a verification email to the signed-in Firebase user while a progress dialog shows, then
 * navigates to the email verification screen. Any exception is logged and reported in a general
 * error dialog.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

internal class EmailVerificationLambda(private val fragment: UserAccountFragment) {
    suspend operator fun invoke() {
        try {
            val firebaseUser = FirebaseManager.firebaseUser
            // Without a user or an email address, nothing is sent and no navigation happens.
            if (firebaseUser != null && firebaseUser.email != null) {
                DialogManager.showProgress(fragment.requireContext(), R.string.sending)
                FirebaseManager.sendVerificationEmail()
                // Navigation happens only after sending returns without throwing.
                fragment.findNavController().navigate(R.id.verifyEmailFragment)
            }
        } catch (e: Exception) {
            Logger.error(e)
            DialogManager.show(fragment.requireContext(), R.string.general_error_message)
        } finally {
            // Runs on every path, including the skipped path where progress was never shown.
            DialogManager.hideProgress()
        }
    }
}
