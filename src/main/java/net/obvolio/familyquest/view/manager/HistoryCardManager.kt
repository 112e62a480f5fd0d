/*
 * Builds a paged LiveData of a circle member's history items, loaded in pages of eight from a
 * HistoryDataSourceFactory. The first load is keyed by a window that ends at endDate and spans at
 * most two days. The dataAvailable flag is process-wide state that callers set and read, and
 * nothing in this object changes it.
 */
package net.obvolio.familyquest.view.manager

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import java.util.Date

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.pagination.HistoryDataSourceFactory
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.HistoryItem

object HistoryCardManager {

    const val pageSize = 8
    /**
     * Loading starts when 16 items, two pages, remain before the end.
     */
    const val prefetchedItemsDistance = 2 * pageSize
    private var dataAvailable = false
    fun isDataAvailable() = dataAvailable
    fun setDataAvailable(value: Boolean) { dataAvailable = value }

    fun requestCircleMemberHistory(
        circleMember: CircleMember,
        endDate: Date,
        requestableDaysLimit: Int,
        coroutineScope: CoroutineScope
    ): Pair<LiveData<PagedList<HistoryItem>>, HistoryDataSourceFactory> {

        // one day is 86400000 ms; the window is capped at two days
        val timeDifference =
            if (requestableDaysLimit <= 2) requestableDaysLimit * 86400000L else 2 * 86400000L

        val historyDataSourceFactory =
            HistoryDataSourceFactory(
                circleMember,
                timeDifference,
                endDate,
                requestableDaysLimit,
                coroutineScope
            )

        // A limit of 1 gives a window of 86,400,000 ms, and a limit of 5 is capped at 172,800,000
        // ms. A limit of 0 makes startDate equal endDate.
        val startDate = Date(endDate.time - timeDifference)

        Logger.debug(message = "Requesting history, start date: $startDate end date: $endDate timeDifference: $timeDifference")

        val config =
            PagedList.Config.Builder().setPageSize(pageSize)
                .setPrefetchDistance(prefetchedItemsDistance)
                .setEnablePlaceholders(false).build()

        // The factory is returned with the LiveData so the caller holds the same instance that
        // serves the pages.
        return Pair(
            LivePagedListBuilder(historyDataSourceFactory, config)
                .setInitialLoadKey(Pair(startDate, endDate)).build(), historyDataSourceFactory
        )
    }
}
