/*
 * Formats the fragment's task date through DateUtils and puts it in the date view; any failure,
 * including an unset date, is only logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

internal class DatePickerSetTextUpdater(private val fragment: NewQuestFragment) {
	suspend fun updateDateText() {
		try {
			val dateTextView = fragment._binding.dateTextView
			val text = DateUtils.getTaskDate(fragment.taskDate!!)
			dateTextView.text = text
		} catch (e: Exception) {
			Logger.error(e)
		}
	}
}
