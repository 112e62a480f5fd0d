/*
 * Lets a signed-in user change their account email by entering a new address and their password,
 * and lets them ask for a password-reset email sent to their current address. onCreateView
 * inflates the binding, logs a screen-shown event, moves the title bar below the status bar, and
 * then wires the clicks through initListener, which also calls initializeChangeEmail. Each action
 * checks its input first. It then runs its Firebase call in lifecycleScope with a progress dialog
 * shown around it, logs any failure and turns it into a dialog. Every handler reads the shared
 * _binding, so the binding must be set before any listener is attached.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.ApiErrorOrigin
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FragmentChangeEmailScreenBinding
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

/**
 * The coroutineContext runs on the main dispatcher and is bound to job, while the handlers below
 * launch in lifecycleScope so their work follows the fragment lifecycle.
 */
class ChangeEmailScreen : BaseFragment(), CoroutineScope {

    /**
     * Being lateinit, any access before onCreateView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentChangeEmailScreenBinding
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChangeEmailScreenBinding.inflate(layoutInflater)
        FirebaseAppEventsManager.AppEvent.logChangeEmailScreenShowed()
        with(_binding.titleParentView) {
            // The cast assumes the title view's parent is a RelativeLayout, and any other parent
            // throws ClassCastException. Reassigning layoutParams after changing the margin is
            // what makes the view lay out again with the status-bar offset.
            val param = layoutParams as RelativeLayout.LayoutParams
            param.topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
            layoutParams = param
        }
        // Runs after _binding is assigned because every listener reads views from it.
        initListener()
        return _binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        _binding.backImageView.setOnClick {
            activity?.onBackPressed()
        }
        _binding.forgotPasswordTextView.setOnClick {
            // When there is no current user or the user has no email, the click does nothing.
            FirebaseManager.authFirebase.currentUser?.email?.let { currentUserEmail ->
                if (!isValidEmail(currentUserEmail)) {
                    // The signed-in address is checked, not the field text. On failure any
                    // password error is cleared so that only the email error shows.
                    _binding.passwordEditText.error = null
                    _binding.emailNameEditText.requestFocus()
                    _binding.emailNameEditText.error =
                        Resources.getString(R.string.invalid_email_format)
                    return@setOnClick
                }
                // If the fragment has no context, the click ends here without a dialog.
                DialogManager.show(
                    context = context ?: return@setOnClick,
                    titleResId = R.string.reset_password,
                    contentText = String.format(
                        Resources.getString(R.string.reset_password_dialog_content),
                        currentUserEmail
                    ),
                    positiveButtonTextResId = R.string.reset,
                    positiveButtonAction = {
                        lifecycleScope.launch {
                            try {
                                // Closes the confirmation first so it never sits on top of the
                                // progress dialog.
                                it.dismiss()
                                DialogManager.showProgress(
                                    context = requireContext(),
                                    titleResId = R.string.sending
                                )
                                // Anything it throws skips the toast and goes to the catch block.
                                FirebaseManager.resetEmailPassword(
                                    email = currentUserEmail
                                )
                                // Uses the application context, so the toast does not depend on
                                // the fragment still being attached.
                                Toast.makeText(
                                    app,
                                    Resources.getString(R.string.reset_password_email_send_text),
                                    Toast.LENGTH_LONG
                                ).show()
                            } catch (e: java.lang.Exception) {
                                Logger.error(e)
                                DialogManager.show(
                                    context ?: return@launch, R.string.general_error_message
                                )
                            } finally {
                                // Runs on both paths, so progress is hidden whether the reset
                                // succeeded or failed.
                                DialogManager.hideProgress()
                            }
                        }
                    },
                    negativeButtonTextResId = R.string.cancel
                )
            }
        }

        initializeChangeEmail()
    }

    private fun initializeChangeEmail() {
        _binding.changeEmailButton.setOnClick {
            // When this returns true the click stops before any validation or network call.
            if (DialogManager.showNoInternetConnection(
                    context ?: return@setOnClick
                )
            ) return@setOnClick

            // An empty field fails through isNullOrEmpty before the pattern is tried.
            if (!isValidEmail(_binding.emailNameEditText.text.toString())) {
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error =
                    Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            // Needs a non-blank value of at least 8 characters, so "abc1234" (7 characters) fails,
            // as does a field of only spaces. The error is set to null before it is set again so
            // the new message shows.
            if (_binding.passwordEditText.text.isNullOrBlank() || _binding.passwordEditText.text.toString().length < 8) {
                _binding.passwordEditText.error = null
                _binding.passwordEditText.requestFocus()
                _binding.passwordEditText.error =
                    Resources.getString(R.string.password_required)
                return@setOnClick
            }
            // Both values are read on the main thread before the coroutine starts, so edits made
            // after the click do not affect this request.
            val newEmail = _binding.emailNameEditText.text.toString()
            val password = _binding.passwordEditText.text.toString()
            //try to update email
            lifecycleScope.launch {
                try {
                    // With no activity the coroutine ends before any progress dialog or update
                    // call.
                    ViewUtils.hideKeyBoardFromView(activity ?: return@launch)
                    DialogManager.showProgress(
                        context = context ?: return@launch, titleResId = R.string.updating
                    )
                    // If this throws, the success event below is never logged and control goes to
                    // the catch block.
                    FirebaseManager.updateEmail(
                        newEmail = newEmail,
                        password = password
                    )
                    FirebaseAppEventsManager.AppEvent.logChangeEmailCompletedSuccessfully()
                    // Reloads the user so that the logged current user reflects the new address.
                    FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()?.result
                    Logger.debug("current user: ${FirebaseManager.authFirebase.currentUser}")
                    DialogManager.hideProgress()
                    // Suspends for 300 ms without blocking the main thread, after the progress
                    // dialog is hidden and before navigating back.
                    delay(300)
                    activity?.onBackPressed()
                } catch (e: Exception) {
                    Logger.error(e)
                    // Hidden before any error dialog so the two never show together.
                    DialogManager.hideProgress()
                    // The first matching branch wins, and each known Firebase auth error gets its
                    // own message.
                    when {
                        e is FirebaseAuthInvalidCredentialsException -> {
                            DialogManager.show(
                                context = context ?: return@launch,
                                contentResId = R.string.wrong_password,
                                buttonTextResId = R.string.close
                            )
                        }
                        // Shows the exception's own message and falls back to the general message
                        // when it has none.
                        e is FirebaseAuthRecentLoginRequiredException -> {
                            DialogManager.show(
                                context = context ?: return@launch,
                                contentText = e.localizedMessage
                                    ?: Resources.getString(R.string.general_error_message),
                                buttonTextResId = R.string.close
                            )
                        }
                        // A client-origin ApiError ends the coroutine without showing any dialog.
                        e is ApiError && e.origin == ApiErrorOrigin.CLIENT -> {
                            return@launch
                        }
                        e is FirebaseAuthUserCollisionException -> {
                            DialogManager.show(
                                context = context ?: return@launch,
                                contentResId = R.string.email_already_existed,
                                buttonTextResId = R.string.close
                            )
                        }
                        else -> {
                            // Any other failure gets the general error message.
                            DialogManager.show(
                                context = context ?: return@launch,
                                contentResId = R.string.general_error_message,
                                buttonTextResId = R.string.close
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty value returns false before the matcher runs, so the pattern never receives
     * null.
     */
    fun isValidEmail(email: String?): Boolean =
        !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

}
