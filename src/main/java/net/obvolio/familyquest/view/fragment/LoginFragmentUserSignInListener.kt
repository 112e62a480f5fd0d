/*
 * Handles the result of a sign-in attempt for a LoginFragment, running its UI work as coroutines
 * in the fragment's scope. On success the fragment stores the user, refreshes history if required
 * and moves to the next screen. A failure in those steps, like most sign-in errors, ends in a
 * dialog whose close button finishes the whole task. Client-side API errors show nothing further.
 */
package net.obvolio.familyquest.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.ApiErrorOrigin
import net.obvolio.familyquest.api.manager.HistoryManager
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Callback class for user login action.
 */
class LoginFragmentUserSignInListener(private val fragment: LoginFragment) : Callback<User, Exception> {

    override fun onSuccess(data: User) {
        fragment.launch {
            try {
                // Save the signed in user
                fragment.initializeUser(data)
                HistoryManager.fetchLastPublishedContextIfNeeded()

                // Navigation happens only after setup succeeds; an exception in any earlier step
                // skips it and lands in the catch below.
                fragment.startFragmentAsAppropriate()

                // Cancel potential pending notification
                NotificationsManager.cancelNotification(10)

            } catch (exception: Exception) {
                // The progress dialog is hidden here only on failure, and the error goes both to
                // Crashlytics and to the local log.
                DialogManager.hideProgress()
                CrashlyticsManager.logException(exception)
                Logger.error("Error after logging in", exception)
                // No dialog is shown if the fragment has no activity. Otherwise the close button
                // dismisses the dialog and calls finishAffinity, closing this activity and those
                // below it in the task.
                fragment.activity?.let { context ->
                    DialogManager.show(
                        context,
                        null,
                        contentResId = R.string.general_error_message,
                        positiveButtonTextResId = R.string.close,
                        positiveButtonAction = {
                            it.dismiss()
                            fragment.activity?.finishAffinity()
                        }
                    )
                }
            }
        }
    }

    override fun onError(error: Exception) {
        // Progress is hidden and the error logged on the calling thread, before the dialog work
        // moves to the main dispatcher.
        DialogManager.hideProgress()
        Logger.error(error)
        fragment.launch(Dispatchers.Main) {
            when {
                // Only client-origin API errors return silently; API errors of any other origin
                // fall through to the generic dialog.
                error is ApiError && error.origin == ApiErrorOrigin.CLIENT -> {
                    // There is an explicit response from the api, nothing more to show
                    return@launch
                }
                error is FirebaseAuthUserCollisionException -> {
                    // The email is already registered with another account.
                    // Show explanation dialog
                    fragment.activity?.let { context ->
                        DialogManager.show(context, R.string.error_sing_in_facebook_by_same_email_already_exist, R.string.close)
                    }
                }
                else -> fragment.activity?.let { context ->
                    DialogManager.show(
                        context,
                        null,
                        contentResId = R.string.general_error_message,
                        positiveButtonTextResId = R.string.close,
                        positiveButtonAction = {
                            it.dismiss()
                            fragment.activity?.finishAffinity()
                        }
                    )
                }
            }
        }
    }
}
