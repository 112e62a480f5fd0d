package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dismisses the vpn dialog when the button is clicked.
 */
object DismissVpnDialog : (MaterialDialog) -> Unit {
    /**
     * Takes the dialog as an argument, so one shared object serves every vpn dialog.
     */
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }
}
