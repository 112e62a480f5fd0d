/*
 * Runs when place deletion is confirmed. It dismisses the dialog and stops if the no-internet
 * check returns true. Otherwise it launches the fragment's suspending deletePlace in the
 * fragment's scope.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.launch
import net.obvolio.familyquest.view.manager.DialogManager

internal class DeletePlaceDialogCallback(private val fragment: EditPlaceFragment) :
        (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()

        if (DialogManager.showNoInternetConnection(fragment.requireActivity())) return

        fragment.launch { fragment.deletePlace() }
    }
}
