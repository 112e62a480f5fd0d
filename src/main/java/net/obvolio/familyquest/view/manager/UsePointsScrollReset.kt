/*
 * Callback taking an index; only for index 0 does it clear the padding of the dialog's scroll view
 * and its content view, skipping either one if absent. Other indices do nothing.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import net.obvolio.familyquest.R

class UsePointsScrollReset(
    private val dialog: MaterialDialog,
) : (Int) -> (Unit) {

    override fun invoke(index: Int) {
        if(index == 0) {
            val dialogScrollView = dialog.view.contentLayout.scrollView
            dialogScrollView?.setPadding(0, 0, 0, 0)

            val dialogScrollViewContent = dialog.view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)
            dialogScrollViewContent?.setPadding(0, 0, 0, 0)
        }
    }
}
