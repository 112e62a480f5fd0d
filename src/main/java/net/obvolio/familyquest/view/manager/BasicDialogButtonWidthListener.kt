/*
 * Sets both button containers of a basic dialog to the same width, a share of the dialog root's
 * current width, after stripping padding from the dialog's scroll content. The listener holds the
 * dialog and its binding, and it acts only when invoked with 0.
 */
package net.obvolio.familyquest.view.manager

import android.widget.RelativeLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import net.obvolio.familyquest.R
import net.obvolio.familyquest.databinding.BasicDialogLayoutBinding
import net.obvolio.familyquest.extension.percentOf
import net.obvolio.familyquest.util.Logger

/**
 * Updates the buttons' widths to 40 percent of the dialog width
 */
@Suppress("ClassName")
private class BasicDialogButtonWidthListener(
        private val dialog: MaterialDialog,
        private val dialogView: BasicDialogLayoutBinding
) : ((Int) -> Unit) {

    override fun invoke(arg1: Int) {
        // Any non-zero argument returns at once and leaves the padding and widths untouched.
        if (arg1 != 0) return

        //Remove all padding and update buttons's width
        with(dialog.view.contentLayout) {
            scrollView?.setPadding(0, 0, 0, 0)
            // Both lookups are null-safe, so a dialog that lacks either scroll view just skips
            // that reset.
            findViewById<DialogScrollView>(R.id.md_scrollview_content)?.setPadding(0, 0, 0, 0)

            val widthPercentage = 40.percentOf(dialogView.root.width).toInt()
            Logger.debug("Dialog is shown, gonna update buttons widths to: $widthPercentage")

            with(dialogView.leftButtonParentView) {
                val leftParams = layoutParams as RelativeLayout.LayoutParams
                leftParams.width = widthPercentage
                // Assigning the params back makes the view apply the new width. The cast throws if
                // the parent is not a RelativeLayout.
                layoutParams = leftParams
            }
            with(dialogView.rightButtonParentView) {
                val rightParams = layoutParams as RelativeLayout.LayoutParams
                rightParams.width = widthPercentage
                layoutParams = rightParams
            }
        }
    }

}
