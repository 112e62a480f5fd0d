/*
 * Supplies InteractionsDataSource instances for a paged list of interaction items keyed by pairs
 * of dates. Each call to create builds a new source from the same circle, users, places, end date,
 * time step, day limit and coroutine scope. It then posts that source to a LiveData, so whoever
 * holds the factory can always reach the source in current use, for example to invalidate or
 * inspect it.
 */
package net.obvolio.familyquest.app.data.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.view.model.InteractionItem
import java.util.Date

class InteractionsDataSourceFactory(
    private val circle: Circle,
    private val users: List<User>,
    private val places: List<Place>,
    private val endDate: Date,
    private val timeDifference: Long,
    private val requestableDaysLimit: Int,
    private val coroutineScope: CoroutineScope,
) : DataSource.Factory<Pair<Date, Date>, InteractionItem>() {

    var notificationsCardDataSourceLiveData = MutableLiveData<InteractionsDataSource>()
        internal set

    override fun create(): DataSource<Pair<Date, Date>, InteractionItem> {
        val interactionsCardDataSource = InteractionsDataSource(
            circle = circle,
            users = users,
            places = places,
            timeDifference = timeDifference,
            endDate = endDate,
            requestableDaysLimit = requestableDaysLimit,
            coroutineScope,
        )

        // Posted rather than set, so this works from a background thread. After invalidation the
        // library calls create again, and this value is replaced by the newer source.
        notificationsCardDataSourceLiveData.postValue(interactionsCardDataSource)
        
        return interactionsCardDataSource
    }

}
