/*
 * Visibility callback for a Material dialog that, once the value equals View.VISIBLE, sets the
 * padding of the dialog's content scroll views to zero.
 */
package net.obvolio.familyquest.view.manager

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import net.obvolio.familyquest.R

internal class ResetDialogPaddingAction(
        private val dialog: MaterialDialog
) : (Int) -> Unit {

    override fun invoke(visibility: Int) {
        // Other visibility values leave padding alone.
        if (visibility != View.VISIBLE) return
        dialog.view.contentLayout.scrollView?.setPadding(0, 0, 0, 0)
        dialog.view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)?.setPadding(0, 0, 0, 0)
    }
}
