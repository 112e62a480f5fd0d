/*
 * Closes the given dialog and then sends a back press to the fragment's activity, as a no-argument
 * function object.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

internal class DismissDialogAction(
    private val dialog: MaterialDialog,
    private val fragment: EditPlaceFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        fragment.requireActivity().onBackPressed()
    }
}
