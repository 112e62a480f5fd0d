/*
 * Dialog callback that closes the dialog and warns by long toast that high-accuracy location is
 * needed to detect place entry and exit; it also backs out of the screen while a place is being
 * added.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familyquest.app.app

class ChangeLocationModeToastAction(
        private val isAddingPlace: Boolean,
        private val activity: Activity
) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {
        it.dismiss()

        Toast.makeText(app, "Location high accuracy should be enabled for detect place activities like place entry/exit.", Toast.LENGTH_LONG).show()

        if (isAddingPlace) {
            activity.onBackPressed()
        }
    }
}
