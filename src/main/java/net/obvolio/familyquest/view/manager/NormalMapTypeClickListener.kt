/*
 * Handles a tap on the normal map option in the map types dialog. It saves the preference and
 * moves the dialog's selection mark to that option. The work runs in a coroutine on the given
 * scope. The map type captured at construction decides whether anything is saved, and the finally
 * block closes the dialog on every path.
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

internal class NormalMapTypeClickListener(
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
                if (currentMapType == MapType.NORMAL) return@launch
                // The progress dialog opens only after the early-return check. hideProgress in
                // finally still runs when nothing was shown.
                DialogManager.showProgress(mainActivity, R.string.saving)
                UserManager.updateUserConfig(preferredMapType = MapType.NORMAL)
                // The colour and checkmark swap runs only if saving did not throw. On failure the
                // dialog's old selection stays as it was.
                dialogView.satelliteMapTextView.setTextColor(Resources.getColor(R.color.black))
                dialogView.satelliteMapSelectedImageView.hide()
                dialogView.normalMapTextView.setTextColor(Resources.getColor(R.color.green))
                dialogView.normalMapSelectedImageView.show()
            } catch (exception: Exception) {
                Logger.error("Couldn't show map types dialog, cause: ${exception.cause}", exception)
                // The error dialog is shown before finally hides progress and dismisses this
                // dialog.
                DialogManager.showUnexpectedErrorDialog()
            } finally {
                // This runs after an early return, after success and after failure, so the
                // progress indicator and the dialog are always closed.
                DialogManager.hideProgress()
                dialog.dismiss()
            }
        }
    }

}
