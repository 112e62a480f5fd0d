package net.obvolio.familyquest.view.listener

/**
 * Timepicker fragment click listener
 */
interface OnTimePickerSetListener {

    /**
     * Called when a time is set
     * @param hour time hour
     * @param minute time minute
     */
    fun onTimePickerSet(hour: Int, minute: Int)
}
