/*
 * Click handler for an ImageView that dismisses the dialog it holds, ignoring the clicked view.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog
import android.widget.ImageView

internal class DismissOnClick(private val dialog: MaterialDialog) : (ImageView) -> Unit {

    override fun invoke(view: ImageView) {
        dialog.dismiss()
    }
}
