/*
 * Button handler that closes the phone-auth-failed dialog by clearing and hiding its container,
 * then runs the caller's follow-up action.
 */
package net.obvolio.familyquest.view.manager

import android.view.ViewGroup
import android.widget.Button
import net.obvolio.familyquest.extension.hide

private class PhoneAuthFailedClick(private val parentView: ViewGroup, private val actionAfterHidingDialog: () -> Unit) : (Button) -> Unit {
    override fun invoke(button: Button) {
        parentView.removeAllViews()
        parentView.hide()
        // Runs only after the container is already hidden.
        actionAfterHidingDialog.invoke()
    }
}
