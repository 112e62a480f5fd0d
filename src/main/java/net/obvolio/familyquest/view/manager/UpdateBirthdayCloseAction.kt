/*
 * Close-icon handler that only dismisses the dialog; the tapped view is unused.
 */
package net.obvolio.familyquest.view.manager

import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog

class UpdateBirthdayCloseAction(
    private val dialog: MaterialDialog
) : (ImageView) -> (Unit) {

    override fun invoke(imageView: ImageView) {
        dialog.dismiss()
    }
}
