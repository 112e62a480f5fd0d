/*
 * Shows date and time picker fragments on an activity and keeps one shared date listener and one
 * shared time listener in process-wide singleton state. Each setter overwrites the previous
 * listener, so only the most recently registered listener of each kind is returned by the getters.
 * Because the object outlives screens, listeners stay referenced until
 * removeTimeAndDatePickerChangeListener or a null setter clears them.
 */
package net.obvolio.familyquest.view.manager

import androidx.fragment.app.FragmentActivity

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.fragment.DatePickerFragment
import net.obvolio.familyquest.view.fragment.TimePickerFragment
import net.obvolio.familyquest.view.listener.OnDatePickerSetListener
import net.obvolio.familyquest.view.listener.OnTimePickerSetListener

object TimeAndDatePickerManager {

    /**
     * These fields are internal, so code in the same module can assign them directly without going
     * through the setters.
     */
    internal var onDatePickerSetListener: OnDatePickerSetListener? = null
    internal var onTimePickerSetListener: OnTimePickerSetListener? = null

    fun showDatePickerDialog(datePickerFragment: DatePickerFragment, activity: FragmentActivity) {

        try {

            // Any exception from show, such as one thrown once the activity's state is already
            // saved, is logged and swallowed, so the caller gets no signal that the dialog never
            // appeared.
            datePickerFragment.show(activity.supportFragmentManager, "datePicker")

        } catch (exception: Exception) {

            Logger.error(exception)

        }

    }

    fun showTimePickerDialog(timePickerFragment: TimePickerFragment, activity: FragmentActivity) {

        try {

            timePickerFragment.show(activity.supportFragmentManager, "timePicker")

        } catch (exception: Exception) {

            Logger.error(exception)

        }

    }

    fun getOnDatePickerSetListener(): OnDatePickerSetListener? = onDatePickerSetListener

    fun getOnTimePickerSetListener(): OnTimePickerSetListener? = onTimePickerSetListener

    /**
     * Clears both listeners at once, dropping the references the singleton would otherwise keep.
     */
    fun removeTimeAndDatePickerChangeListener() {

        onTimePickerSetListener = null

        onDatePickerSetListener = null

    }

    fun setOnDatePickerChangeListener(onDatePickerSetListener: OnDatePickerSetListener) {

        this.onDatePickerSetListener = onDatePickerSetListener

    }

    /**
     * Unlike the Change variant, this setter accepts null, which clears only the date listener.
     */
    fun setOnDatePickerSetListener(onDatePickerSetListener: OnDatePickerSetListener?) {

        this.onDatePickerSetListener = onDatePickerSetListener

    }

    fun setOnTimePickerChangeListener(onTimePickerSetListener: OnTimePickerSetListener) {

        this.onTimePickerSetListener = onTimePickerSetListener

    }

    /**
     * Accepts null, which clears only the time listener and leaves the date listener in place.
     */
    fun setOnTimePickerSetListener(onTimePickerSetListener: OnTimePickerSetListener?) {

        this.onTimePickerSetListener = onTimePickerSetListener

    }

}
