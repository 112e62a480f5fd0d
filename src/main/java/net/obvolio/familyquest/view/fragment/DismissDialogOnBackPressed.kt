/*
 * Dialog callback object whose invocation simply dismisses the given MaterialDialog.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogOnBackPressed : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = dialog.dismiss()
}
