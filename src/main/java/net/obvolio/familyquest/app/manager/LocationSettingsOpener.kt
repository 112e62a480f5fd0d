/*
 * Dialog callback that closes the dialog and opens the system location settings screen.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familyquest.util.Logger

class LocationSettingsOpener(private val activity: Activity) : (MaterialDialog) -> Unit {

    override fun invoke(materialDialog: MaterialDialog) {
        // Dismiss is inside the try, so a failure there skips opening settings; any exception is
        // logged and reported instead of reaching the caller.
        try {
            materialDialog.dismiss()
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (ex: Exception) {
            Logger.error(ex)
            CrashlyticsManager.logException(ex)
        }
    }
}
