/*
 * Function object that only dismisses the MaterialDialog passed to it.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

private object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) { dialog.dismiss() }
}
