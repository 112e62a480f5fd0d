package net.obvolio.familyquest.view.fragment

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import net.obvolio.familyquest.view.manager.TimeAndDatePickerManager

/**
 * [TimePickerFragment]
 * <p>
 * This fragment wraps a simple [TimePickerDialog.OnTimeSetListener] (shows a time picker dialog with an OK and Cancel
 * button) interacts connects with [TimeAndDatePickerManager].
 *
 * ### More info
 * __Methods__: [onTimeSet].<br></br>
 * __Interfaces__: [TimePickerDialog.OnTimeSetListener].<br></br>
 *
 * @see [DialogFragment]
 */
class TimePickerFragment(val hourOfDay: Int? = null, val minuteOfHour: Int? = null) : DialogFragment(),
    TimePickerDialog.OnTimeSetListener {
    
    
    /**
     * The callback used to indicate the time we are promised with when the user clicks on "Set" in the time
     * picker dialog, so we can update the UI.
     *
     * @param view      The view associated with this listener.
     * @param hourOfDay The hour that was set.
     * @param minute    The minute that was set.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // If no listener is registered with the manager, the chosen time is dropped without
        // notice.
        TimeAndDatePickerManager.onTimePickerSetListener?.onTimePickerSet(hourOfDay, minute)
    }
    
    /**
     * Called when the dialog is first created. The implementation of this method must return
     * an instance of [TimePickerDialog] to be shown by this fragment.
     *
     * @param savedInstanceState The last saved instance state of the Fragment, or `null` if this is a freshly
     * created Fragment.
     * @return Return a new TimePickerDialog instance to be displayed by the Fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A preset time is used only when both hour and minute were given.
        var hour = hourOfDay
        var minute = minuteOfHour
        
        // If either value is null, both are replaced by the current time, so a lone hour or minute
        // is ignored.
        if (hour == null || minute == null) {
            // Use the current time as the default values for the picker
            val calendar = Calendar.getInstance()
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
        }
        
        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(activity, this, hour, minute, DateFormat.is24HourFormat(activity))
    }
}
