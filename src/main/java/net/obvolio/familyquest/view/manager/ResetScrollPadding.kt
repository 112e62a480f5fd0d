/*
 * Scroll callback for a Material dialog that clears all padding on the dialog's scroll view and
 * its content view once the position is back at the top.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import net.obvolio.familyquest.R

internal class ResetScrollPadding(private val dialog: MaterialDialog) : (Int) -> Unit {
    override fun invoke(scrollPosition: Int) {
        // Any nonzero position leaves the padding as it is.
        if (scrollPosition == 0) {
            val scrollView = dialog.view.contentLayout.scrollView
            scrollView?.setPadding(0, 0, 0, 0)

            val scrollContentView =
                dialog.view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)
            scrollContentView?.setPadding(0, 0, 0, 0)
        }
    }
}
