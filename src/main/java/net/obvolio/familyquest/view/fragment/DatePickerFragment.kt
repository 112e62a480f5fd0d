/*
 * Shows a date picker dialog preset to a given date or to today, and forwards the picked date to
 * the listener held by TimeAndDatePickerManager. The fragment is itself the dialog's date-set
 * callback. onCreateDialog wires it in, and onDateSet relays the result.
 */
package net.obvolio.familyquest.view.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import net.obvolio.familyquest.view.manager.TimeAndDatePickerManager
import java.util.Calendar

class DatePickerFragment(val year: Int? = null, val month: Int? = null, val day: Int? = null) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the given date, or the current date if none is set
        val (lYear, lMonth, lDay) =
            if (year != null && month != null && day != null) {
                Triple(year, month, day)
            } else {
                // If any part is missing, such as a year given without a day, the whole date falls
                // back to today.
                val calendar = Calendar.getInstance()
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the month passes
                // through unchanged.
                Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }
        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(requireContext(), this, lYear, lMonth, lDay)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // If no listener is registered, the chosen date is dropped.
        TimeAndDatePickerManager.onDatePickerSetListener?.onDatePickerSet(year, month, day)
    }

}
