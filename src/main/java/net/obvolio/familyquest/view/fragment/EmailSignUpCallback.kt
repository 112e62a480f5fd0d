/*
 * Handles the result of an email sign-up the same way as sign-in: success loads the EMAIL user
 * through UserManager with the given listener. Failures hide the progress dialog and then show a
 * dialog on the fragment's context that matches the Firebase exception type.
 */
package net.obvolio.familyquest.view.fragment

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

class EmailSignUpCallback(
    private val userSignInListener: LoginFragmentUserSignInListener,
    private val fragment: LoginFragment
) : Callback<String, Exception> {
    override fun onSuccess(data: String) = UserManager.getUser(LoginType.EMAIL, userSignInListener)

    override fun onError(error: Exception) {
        DialogManager.hideProgress()
        // Each branch returns early with nothing logged if the fragment has no context. An
        // existing address gets its own message and any other error the general one.
        when (error) {
            is FirebaseAuthInvalidCredentialsException -> {
                DialogManager.show(
                    fragment.context ?: return,
                    error.localizedMessage,
                    R.string.close
                )
                // Firebase's own message is shown and the error is not logged
                return
            }
            is FirebaseAuthUserCollisionException ->
                DialogManager.show(
                    fragment.context ?: return,
                    R.string.user_already_has_account_with_email
                )
            else ->
                DialogManager.show(fragment.context ?: return, R.string.general_error_message)
        }
        // Only the collision and general branches reach this line.
        Logger.error(error)
    }
}
