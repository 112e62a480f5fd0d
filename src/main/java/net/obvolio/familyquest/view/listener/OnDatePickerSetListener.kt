/*
 * Callback receiving the year, month and day chosen in a date picker.
 */
package net.obvolio.familyquest.view.listener

interface OnDatePickerSetListener {
    fun onDatePickerSet(year: Int, month: Int, day: Int)
}
