/*
 * Sets up paged loading of a circle's quest history, where each page key is a start/end date pair
 * spanning two days. requestQuestsHistory builds a QuestHistoryDataSourceFactory, pairs it with a
 * paging config and an initial key covering the two days that end at endDate, and returns both the
 * LiveData of pages and the factory. The dataAvailable flag is only stored here, for callers to
 * set and read.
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
import net.obvolio.familyquest.app.data.pagination.QuestHistoryDataSourceFactory
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.QuestHistoryItem

/**
 * Builds paged quest history requests.
 */

object QuestsHistoryCardsManager {

    /**
     * Items per page, and how far from the end of the loaded list the next load starts;
     * placeholders are off, so the list only holds loaded items.
     */
    const val pageSize = 10
    const val prefetchedItemsDistance = 20
    private var dataAvailable = false
    fun isDataAvailable() = dataAvailable
    fun setDataAvailable(value: Boolean) { dataAvailable = value }

    /** How much time will be represented by one quest history page (two days) */
    private const val timeOfOnePage = 172_800_000L

    fun requestQuestsHistory(
        circle: Circle,
        users: List<User>,
        places: List<Place>,
        endDate: Date,
        requestableDaysLimit: Int,
        coroutineScope: CoroutineScope

    ): Pair<LiveData<PagedList<QuestHistoryItem>>, QuestHistoryDataSourceFactory> {

        val dataSourceFactory = QuestHistoryDataSourceFactory(
            circle,
            users,
            places,
            endDate,
            timeOfOnePage,
            requestableDaysLimit,
            coroutineScope
        )
        // The first page covers the span right before endDate; for example, an endDate at
        // 500,000,000 ms gives a start at 327,200,000 ms.
        val startDate = Date(endDate.time - timeOfOnePage)
        Logger.debug("QuestHistory", "Requesting quests history, start date: $startDate end date: $endDate timeDifference: $timeOfOnePage")

        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setPrefetchDistance(prefetchedItemsDistance)
            .setEnablePlaceholders(false)
            .build()
        val initialKeyDate = Pair(startDate, endDate)

        val pagedListBuilder = LivePagedListBuilder(dataSourceFactory, config)
        // The key is read when build() creates the list, so it has to be set first.
        pagedListBuilder.setInitialLoadKey(initialKeyDate)

        return Pair(
            first = pagedListBuilder.build(),
            second = dataSourceFactory
        )
    }
}
