/*
 * Starts email registration for a new user, or adds email credentials to the user already stored
 * in Preferences. A new sign-up hands off to EmailSignUpCallback, which reports to the given
 * listener and hides the progress dialog itself. Linking is awaited here, so this function shows
 * that branch's errors and hides its progress dialog.
 */
package net.obvolio.familyquest.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import java.util.Locale
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Signs up with email, or links the email to the current user if there is one.
 */
suspend fun LoginFragment.signUpOrLinkWithEmail(email: String, password: String, userSignInListener: LoginFragmentUserSignInListener) {
    try {
        // Preferences picks the branch: with no stored user a new account is created, otherwise
        // the email is added as a credential of the existing one.
        if (!Preferences.hasCurrentUser()) {
            FirebaseAppEventsManager.AppEvent.logSignUpButtonClicked(LoginType.EMAIL.name.toLowerCase(Locale.ROOT))
            // The callback takes care of the progress dialog
            FirebaseManager.signUpWithEmail(email, password, EmailSignUpCallback(userSignInListener, this))

        } else {
            try {
                FirebaseManager.linkWithEmail(email, password)
            } catch (exception: Exception) {
                // A collision means the email already belongs to another account, so it gets its
                // own message instead of the generic one.
                if (exception is FirebaseAuthUserCollisionException) {
                    DialogManager.show(context ?: return, R.string.user_already_has_account_with_email)
                } else {
                    DialogManager.show(context ?: return, R.string.general_error_message)
                }
                Logger.error(exception)
            } finally {
                // Hides progress whether the link succeeds or fails, even when a null context
                // makes the catch return early.
                DialogManager.hideProgress()
            }
        }
    } catch (exception: Exception) {
        DialogManager.show(context ?: return, R.string.general_error_message)
        Logger.error(exception)
        DialogManager.hideProgress()
    }
}
