/*
 * Dialog callback that sends a back press to the fragment's activity, if one is attached, and then
 * hides the given dialog.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

class DismissDialogAction(private val fragment: SecondSubscriptionFragment) : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        fragment.activity?.onBackPressed()
        materialDialog.hide()
    }
}
