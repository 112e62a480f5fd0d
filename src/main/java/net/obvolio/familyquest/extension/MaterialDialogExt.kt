/*
 * These helpers strip a MaterialDialog's styling. One makes the window and root view transparent;
 * the other zeroes the padding of the content scroll view.
 */
package net.obvolio.familyquest.extension

import android.graphics.drawable.ColorDrawable

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources

fun MaterialDialog.removeBackground() {
    window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))
    view.background = null
    view.setBackgroundColor(Resources.getColor(R.color.transparent))
}

fun MaterialDialog.removePadding() {
    // Padding is cleared on the scrollView property and again on the view found by id; the safe
    // calls skip either one if it is absent.
    view.contentLayout.scrollView?.setPadding(0, 0, 0, 0)

    view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)
        ?.setPadding(0, 0, 0, 0)
}
