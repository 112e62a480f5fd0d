package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Listener which closes the dialog.
 */
internal object DismissDialogListener : (MaterialDialog) -> Unit {
    /** Dismisses the dialog */
    override fun invoke(it: MaterialDialog) {
        // Holds no state, so one shared instance serves every dialog.
        it.dismiss()
    }
}
