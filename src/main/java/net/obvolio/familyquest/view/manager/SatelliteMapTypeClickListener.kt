/*
 * Handles a tap on the satellite map option in the map types dialog. It saves the preference in a
 * coroutine on the given scope and moves the selection mark to satellite. The map type captured at
 * construction skips the save when satellite is already chosen. The finally block hides progress
 * and dismisses the dialog on every path.
 */
package net.obvolio.familyquest.view.manager

import android.widget.RelativeLayout
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.MapTypesDialogLayoutBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

internal class SatelliteMapTypeClickListener(
    private val scope: CoroutineScope,
    private val currentMapType: MapType?,
    private val mainActivity: MainActivity,
    private val dialogView: MapTypesDialogLayoutBinding,
    private val dialog: MaterialDialog
) : (RelativeLayout) -> Unit {
    override fun invoke(p1: RelativeLayout) {
        scope.launch {
            try {
                // Already selected: just close the dialog
                if (currentMapType == MapType.SATELLITE) return@launch
                // Progress appears only once a save is actually needed. The later hideProgress
                // call runs even when this line was skipped.
                DialogManager.showProgress(mainActivity, R.string.saving)
                UserManager.updateUserConfig(preferredMapType = MapType.SATELLITE)
                // The normal option is unmarked only after the save returns without throwing.
                dialogView.normalMapTextView.setTextColor(Resources.getColor(R.color.black))
                dialogView.normalMapSelectedImageView.hide()
                dialogView.satelliteMapTextView.setTextColor(Resources.getColor(R.color.green))
                dialogView.satelliteMapSelectedImageView.show()
            } catch (exception: Exception) {
                // A failure here is only logged, with no error dialog shown, and the selection
                // marks keep their previous state.
                Logger.error("Couldn't show map types dialog, cause: ${exception.cause}", exception)
            } finally {
                // This is reached after the early return, success or failure alike, so the dialog
                // always closes.
                DialogManager.hideProgress()
                dialog.dismiss()
            }
        }
    }

}
