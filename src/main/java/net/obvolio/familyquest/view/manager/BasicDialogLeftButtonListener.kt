/*
 * Click handler for a dialog's left button that ignores the clicked TextView. It dismisses first
 * and then runs the action, the reverse of the right-button handler.
 */
package net.obvolio.familyquest.view.manager

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dismisses the dialog and executes the given action
 */
@Suppress("ClassName")
private class BasicDialogLeftButtonListener(
        private val dialog: MaterialDialog,
        private val onLeftButtonClick: () -> Unit
) : ((TextView) -> Unit) {

    override fun invoke(it: TextView) {
        dialog.dismiss()
        onLeftButtonClick.invoke()
    }

}
