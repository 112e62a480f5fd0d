/*
 * Click handler for a dialog's right button. The action runs while the dialog is still open, and
 * dismissal waits for it to return, so an action that throws leaves the dialog showing.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Executes the given action and dismisses the dialog
 */
@Suppress("ClassName")
private class BasicDialogRightButtonListener(
        private val onRightButtonClick: () -> Unit,
        private val dialog: MaterialDialog
) : ((TextView) -> Unit) {

    override fun invoke(it: TextView) {
        onRightButtonClick.invoke()
        dialog.dismiss()
    }

}
