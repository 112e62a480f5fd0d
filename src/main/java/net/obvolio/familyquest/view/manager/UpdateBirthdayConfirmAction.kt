/*
 * Confirm handler for the birthday update dialog. It checks the entered date step by step and
 * stops at the first failure, showing an inline message or a toast. If every check passes, it
 * turns the date into an age in years, stores it, closes the dialog and launches
 * UpdateBirthdayRequest to send it. Any exception is logged and reported with a general error
 * dialog.
 */
package net.obvolio.familyquest.view.manager

import android.content.Context
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.UpdatingBirthdayDialogLayoutBinding
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

class UpdateBirthdayConfirmAction(
    private val binding: UpdatingBirthdayDialogLayoutBinding,
    private val dialog: MaterialDialog,
    private val coroutineScope: CoroutineScope,
    private var context: Context
) : (View) -> (Unit) {

    override fun invoke(v: View) {
        try {
            // An empty field asks the user to select a birthday rather than reporting an invalid
            // date.
            if (binding.birthdayView.isEmpty()) {
                binding.birthdayView._binding.selectAgeTextView.setText(Resources.getString(R.string.select_birthday))
                binding.birthdayView._binding.selectAgeTextView.show()
                return
            }
            val currentDate = TimelineManager.getDate()
            // Without a current date nothing can be checked, so the tap is ignored with no
            // feedback.
            if (currentDate == null) return

            val selectedDate = binding.birthdayView.getSelectedDate()
            Logger.debug("DDDDD", "selected date: $selectedDate")
            if (selectedDate == null) {
                binding.birthdayView._binding.selectAgeTextView.setText(Resources.getString(R.string.not_valid_date))
                binding.birthdayView._binding.selectAgeTextView.show()
                return
            }
            // Dates after the current date get the same inline message as a date that cannot be
            // read.
            if (selectedDate > currentDate) {
                binding.birthdayView._binding.selectAgeTextView.setText(Resources.getString(R.string.not_valid_date))
                binding.birthdayView._binding.selectAgeTextView.show()
                return
            }
            if (!binding.birthdayView.isValidBirthday()) {
                Toast.makeText(app, Resources.getString(R.string.not_valid_date), Toast.LENGTH_LONG).show()
                return
            }

            // Age in years from the difference in days
            val ageAfterCalculate = DateUtils.getDateDiff(selectedDate, currentDate, TimeUnit.DAYS) / 365.2
            // Example: 7305 days between the dates gives 7305 / 365.2 ≈ 20.0 years, and the
            // fractional value is stored without rounding.
            Preferences.setUserAge(ageAfterCalculate)

            dialog.dismiss()

            coroutineScope.launch {
                UpdateBirthdayRequest(context, ageAfterCalculate, selectedDate, coroutineScope).run()
            }

        } catch (e: Exception) {
            Logger.error(e)
            if(context == null)
                return

            DialogManager.show(context, R.string.general_error_message)
        }
    }
}
