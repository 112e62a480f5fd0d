/*
 * A singleton function object that dismisses whichever MaterialDialog it is given.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

private object DismissDialogLambda : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
    }
}
