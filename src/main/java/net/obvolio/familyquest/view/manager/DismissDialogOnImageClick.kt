package net.obvolio.familyquest.view.manager

import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dismisses the dialog when the close button is clicked.
 */
class DismissDialogOnImageClick(private val dialog: MaterialDialog) : (ImageView) -> Unit {
    /**
     * The clicked view is ignored; any image wired to this closes the same dialog.
     */
    override fun invoke(it: ImageView) {
        dialog.dismiss()
    }
}
