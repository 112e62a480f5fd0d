/*
 * Header row for history lists; it reports TYPE_HEADER and passes startTime to
 * DateUtils.getHistoryScreenDate.
 */
package net.obvolio.familyquest.view.model

import java.util.Date

import net.obvolio.familyquest.util.DateUtils

data class HistoryCardHeader(override var startTime: Date) : HistoryItem(startTime) {

    override val type: Int
        get() = TYPE_HEADER

    suspend fun getHeaderDate() = DateUtils.getHistoryScreenDate(startTime)

}
