/*
 * Orders history cards by start time, newest first, by comparing the second card's time to the
 * first's.
 */
package net.obvolio.familyquest.api.manager

import net.obvolio.familyquest.view.model.HistoryCard

class HistoryCardStartTimeComparator : Comparator<HistoryCard> {
	override fun compare(historyCard1: HistoryCard, historyCard2: HistoryCard): Int =
		compareValues(historyCard2.startTime, historyCard1.startTime)
}
