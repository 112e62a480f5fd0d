/*
 * Handles the result of an email sign-in. On success it asks UserManager to load the user for the
 * EMAIL login type and passes the listener on. On failure it hides the progress dialog, then shows
 * the error either on a field of the LoginFragment's binding or in a dialog.
 */
package net.obvolio.familyquest.view.fragment

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

class EmailSignInCallback(
    private val userSignInListener: LoginFragmentUserSignInListener,
    private val fragment: LoginFragment
) : Callback<String, Exception> {
    override fun onSuccess(data: String) = UserManager.getUser(
        LoginType.EMAIL, userSignInListener
    )

    override fun onError(error: Exception) {
        DialogManager.hideProgress()
        // Bad credentials mark the password field and an unknown account marks the email field.
        // Any other error shows a general dialog, but with no fragment context the method returns
        // at once and skips logging.
        when (error) {
            is FirebaseAuthInvalidCredentialsException -> {
                fragment._binding.passwordEditText.requestFocus()
                fragment._binding.passwordEditText.error =
                    Resources.getString(R.string.invalid_password)
            }
            is FirebaseAuthInvalidUserException -> {
                fragment._binding.emailNameEditText.requestFocus()
                fragment._binding.emailNameEditText.error =
                    Resources.getString(R.string.no_account_with_this_Email)
            }
            else ->
                DialogManager.show(fragment.context ?: return, R.string.general_error_message)
        }
        // Reached after either field error, or after the general dialog when a context exists.
        Logger.error(error)
    }
}
