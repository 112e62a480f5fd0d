/*
 * Builds a paged LiveData of interaction items for a circle, its users and its places, loaded in
 * pages of ten from an InteractionsDataSourceFactory. The first load key is always a two-day
 * window ending at endDate. requestableDaysLimit is only passed on to the factory and never
 * narrows that window, unlike in HistoryCardManager. dataAvailable is process-wide state that
 * callers set and read.
 */
package net.obvolio.familyquest.view.manager

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import java.util.Date

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.pagination.InteractionsDataSourceFactory
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.InteractionItem

object InteractionsCardsManager {

    const val pageSize = 10
    /**
     * Loading starts when 20 items, two pages, remain before the end.
     */
    const val prefetchedItemsDistance = 2 * pageSize
    private var dataAvailable = false
    fun isDataAvailable() = dataAvailable
    fun setDataAvailable(value: Boolean) { dataAvailable = value }

    fun requestInteractions(
        circle: Circle, users: List<User>, places: List<Place>, endDate: Date,
        requestableDaysLimit: Int, coroutineScope: CoroutineScope
    ): Pair<LiveData<PagedList<InteractionItem>>, InteractionsDataSourceFactory> {

        // two days in ms
        val daysGap = 2 * 86400000L

        val interactionsDataSourceFactory =
            InteractionsDataSourceFactory(
                circle = circle,
                users = users,
                places = places,
                endDate = endDate,
                timeDifference = daysGap,
                requestableDaysLimit = requestableDaysLimit,
                coroutineScope = coroutineScope
            )

        // startDate is exactly 172,800,000 ms before endDate, the same span given to the factory
        // as timeDifference.
        val startDate = Date(endDate.time - daysGap)

        Logger.debug(message = "Requesting history, start date: $startDate end date: $endDate timeDifference: $daysGap")

        val config =
            PagedList.Config.Builder().setPageSize(pageSize)
                .setPrefetchDistance(prefetchedItemsDistance)
                .setEnablePlaceholders(false).build()

        // With placeholders off, the list holds only loaded items. The factory is returned so the
        // caller keeps the instance behind the pages.
        return Pair(
            LivePagedListBuilder(interactionsDataSourceFactory, config)
                .setInitialLoadKey(Pair(startDate, endDate)).build(), interactionsDataSourceFactory
        )
    }

}
