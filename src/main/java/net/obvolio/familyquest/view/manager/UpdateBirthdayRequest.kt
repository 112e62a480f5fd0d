package net.obvolio.familyquest.view.manager

import android.content.Context
import java.util.Date
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import kotlinx.coroutines.CoroutineScope

class UpdateBirthdayRequest(
    private val context: Context,
    private val userAgeAsYears: Double,
    private val selectedDate: Date,
    private val coroutineScope: CoroutineScope,
) {

    suspend fun run() {
        try {
            // The finally block always hides this progress dialog, even when the update throws.
            DialogManager.showProgress(context, R.string.initializing)

            // Both flags are strict: age exactly 16 is not above sixteen, exactly 13 not above
            // thirteen.
            val isAboveSixteen: Boolean = userAgeAsYears > 16
            val isAboveThirteen = userAgeAsYears > 13
            val updateBirthDateStr: String? = DateUtils.utcDateToISO8601(selectedDate)

            // Only the two age flags and the birth date are passed; the nulls are the
            // other config fields.
            UserManager.updateUserConfig(
                null, null, null, null, null, null, isAboveSixteen, isAboveThirteen, null, null, null, null,
                null, null, null, null, updateBirthDateStr, null
            )

            // The OK button restarts the app so the new settings take effect.
            DialogManager.show(context, null, R.string.changes_require_restart, R.string.ok, RestartAfterUpdateAction(coroutineScope))
        } catch (e: Exception) {
            Logger.error(e)
            DialogManager.show(context, R.string.general_error_message)
        } finally {
            DialogManager.hideProgress()
        }
    }
}
