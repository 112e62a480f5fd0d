/*
 * Acts as a MaterialDialog callback that sends a password-reset email for the given address. On
 * invoke it launches a coroutine on the fragment, closes the dialog, shows a progress dialog and
 * awaits the reset request. On success it shows a toast, and on failure it logs the error and
 * shows a general error dialog.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

internal class ResetPasswordAction(
    private val fragment: LoginFragment,
    private val email: String
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.launch {
            try {
                dialog.dismiss()
                // requireContext throws if the fragment is detached, and that exception lands in
                // the catch below.
                DialogManager.showProgress(fragment.requireContext(), R.string.sending)
                FirebaseManager.resetEmailPassword(email)
                // The toast uses app rather than the fragment's context.
                Toast.makeText(
                    app,
                    Resources.getString(R.string.reset_password_email_send_text),
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: Exception) {
                Logger.error(e)
                // The error dialog is skipped when the fragment has no context.
                fragment.context?.let {
                    DialogManager.show(it, R.string.general_error_message)
                }
            } finally {
                // Runs on both success and failure, so the progress dialog never stays up.
                DialogManager.hideProgress()
            }
        }
    }
}
