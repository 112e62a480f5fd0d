/*
 * Dialog callback that sends a back press to the fragment's activity, if one is attached, and then
 * hides the dialog either way.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

private class DismissDialogAndGoBack(
    private val fragment: SubscriptionFragment,
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.activity?.onBackPressed()
        dialog.hide()
    }
}
