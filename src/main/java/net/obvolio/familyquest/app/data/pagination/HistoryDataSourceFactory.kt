/*
 * Builds a new HistoryCardDataSource for one circle member each time the paging library asks, with
 * pages keyed by a pair of dates. Each source gets the same time step, end date, day limit and
 * coroutine scope. Every instance is also published through a LiveData, so a holder of this
 * factory can reach the source now in use.
 */
package net.obvolio.familyquest.app.data.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.view.model.HistoryItem
import java.util.Date

class HistoryDataSourceFactory(
    private val circleMember: CircleMember,
    private val timeDifference: Long,
    private val endDate: Date,
    private val requestableDaysLimit: Int,
    private val coroutineScope: CoroutineScope,
) : DataSource.Factory<Pair<Date, Date>, HistoryItem>() {

    var historyCardDataSourceLiveData = MutableLiveData<HistoryCardDataSource>()
        internal set

    override fun create(): DataSource<Pair<Date, Date>, HistoryItem> {
        val historyCardDataSource = HistoryCardDataSource(
            circleMember = circleMember,
            timeDifference = timeDifference,
            endDate = endDate,
            requestableDaysLimit = requestableDaysLimit,
            coroutineScope
        )

        // postValue, unlike setValue, is allowed off the main thread, so create can run on
        // whatever thread builds the list. An invalidated source makes the library call create
        // again, which replaces this value.
        historyCardDataSourceLiveData.postValue(historyCardDataSource)
        
        return historyCardDataSource
    }

}
