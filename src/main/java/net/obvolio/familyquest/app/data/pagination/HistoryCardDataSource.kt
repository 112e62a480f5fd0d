/*
 * Pages one circle member's history backwards in time for the Paging library. Each window is a
 * (start, end) date pair held in the mutable startDate/endDate fields. loadInitial and loadAfter
 * each launch a coroutine on Dispatchers.Default and hold loadingMutex, so the two never
 * interleave their updates to the shared window, counters and headers. Each load fetches items
 * through HistoryManager and publishes progress and activity ids through LiveData.
 * decrementDatesAccordingToRequest then slides the window back, widening it after sparse or empty
 * results. A load that finds nothing calls itself again until data appears or daysRequested
 * reaches requestableDaysLimit.
 */
package net.obvolio.familyquest.app.data.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.ItemKeyedDataSource
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.HistoryManager
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.enums.LoadingState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.HistoryCardManager
import net.obvolio.familyquest.view.model.HistoryCard
import net.obvolio.familyquest.view.model.HistoryCardHeader
import net.obvolio.familyquest.view.model.HistoryItem

/**
 * Pages history items backwards in time, keyed by the (start, end) date range of each request.
 */
class HistoryCardDataSource(
    val circleMember: CircleMember, private var timeDifference: Long, private var endDate: Date,
    private var requestableDaysLimit: Int, private val coroutineScope: CoroutineScope
) : ItemKeyedDataSource<Pair<Date, Date>, HistoryItem>() {

    /**
     * Posted from the background coroutine, so observers see the change on the main thread later,
     * not when the post is made.
     */
    val isInitialLoadingDone = MutableLiveData(false)
    val loadingState = MutableLiveData(LoadingState.UNKNOWN)
    val isAllDataLoaded = MutableLiveData(false)
    /**
     * Holds the activity ids loaded so far: loadInitial replaces the list and loadAfter appends to
     * it.
     */
    val activitiesIds = MutableLiveData<List<String>>()
    /**
     * Backing list for activitiesIds; loadAfter only appends once loadInitial has set it, so ids
     * from a loadAfter that runs first are never posted.
     */
    private var postedActivitiesIds: List<String>? = null

    /**
     * Range of the last request, used by loadAfter to detect that the current window has not yet
     * moved past it.
     */
    private var lastRequestedKey: Pair<Date, Date>? = null
    /**
     * Only assigned in loadInitial or decrementDatesAccordingToRequest; loadAfter reads it
     * directly, so it needs a loadInitial to have run first.
     */
    private lateinit var startDate: Date
    /**
     * Running total of whole days requested; it includes windows that returned nothing and returns
     * to 0 once the limit is hit.
     */
    private var daysRequested = 0
    /**
     * These two flags are read and then cleared by the next decrementDatesAccordingToRequest, so
     * each setting affects only one window.
     */
    private var doubleTimeDifference = false
    private var resetTimeDifference = false
    /**
     * Passed into every request and grown with the headers each page returns; being a set, equal
     * headers are kept once.
     */
    private val headers = mutableSetOf<HistoryCardHeader>()
    private var initialParams: LoadInitialParams<Pair<Date, Date>>? = null
    private var afterParams: LoadParams<Pair<Date, Date>>? = null
    /**
     * Captured at construction so a well-filled page can shrink the window back to its starting
     * size.
     */
    private val originalTimeDifference = timeDifference
    private val loadingMutex = Mutex()

    override fun loadInitial(
        params: LoadInitialParams<Pair<Date, Date>>, callback: LoadInitialCallback<HistoryItem>
    ) {

        // loadInitial returns at once; the callback is invoked later from a background thread.
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)

                    // stop once the requestable days limit has been reached
                    if (daysRequested >= requestableDaysLimit) {
                        // Resetting the counter means a later load on this instance counts from
                        // zero again.
                        daysRequested = 0
                        callback.onResult(emptyList())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }
                        // Also clears the published ids, unlike the same limit branch in
                        // loadAfter.
                        HistoryCardManager.setDataAvailable(false)
                        postedActivitiesIds = arrayListOf()
                        activitiesIds.postValue(postedActivitiesIds)
                        return@withLock
                    }

                    val requestKey = params.requestedInitialKey
                    // A null requestedInitialKey makes these !! throw; the catch below then posts
                    // ERROR and the callback is never called.
                    startDate = requestKey?.first!!
                    endDate = requestKey?.second!!

                    // An inverted range is only logged and reported; the request still goes ahead
                    // with it.
                    if (startDate.after(endDate)) {
                        val errorMessage = "Start time: $startDate" +
                                " cannot be greater than end time: $endDate"
                        Logger.warning(errorMessage)
                        CrashlyticsManager.logException(IllegalArgumentException(errorMessage))
                    }

                    // request history for the current date range
                    Logger.debug("LoadInitial Requesting history, start date: $startDate end date: $endDate timeDifference: $timeDifference")
                    val historyCards = HistoryManager.getUnprocessedHistoryViewItems(
                        circleMember, startDate, endDate, headers)
                    Logger.debug("LoadInitial Requested history, history cards = ${historyCards.size}")

                    // The conversion truncates, so a 36-hour window adds 1 day and a window under
                    // 24 hours adds none.
                    val daysBetweenStartAndEndDates =
                        TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS)
                            .toInt()
                    daysRequested += daysBetweenStartAndEndDates
                    Logger.debug("appending days requested variable: start=$startDate end=$endDate requested=$daysBetweenStartAndEndDates")

                    // we have data
                    if (historyCards.isNotEmpty()) {
                        HistoryCardManager.setDataAvailable(true)
                        // mark initial loading as done
                        loadingState.postValue(LoadingState.LOADED)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }

                        // remember the date range of this request
                        lastRequestedKey = Pair(startDate, endDate)

                        // decrement the date range for next time
                        decrementDatesAccordingToRequest()

                        // collect the activity ids of the history cards
                        val activitiesIds = historyCards.filterIsInstance<HistoryCard>().mapNotNull {
                            it.activityId
                        }
                        postedActivitiesIds = activitiesIds.toMutableList()
                        this@HistoryCardDataSource.activitiesIds.postValue(postedActivitiesIds)


                        // fewer than 7 activity cards: double the time span for the next request
                        if (activitiesIds.size < 7) {
                            // With 5 activity cards the next window is twice as long; with 7 or
                            // more it returns to originalTimeDifference.
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }

                        // keep and set headers
                        headers.addAll(historyCards.filterIsInstance<HistoryCardHeader>())

                        callback.onResult(historyCards)

                    } else {
                        // we have no data available, increase the date range, daysRequested is kept
                        doubleTimeDifference = true
                        resetTimeDifference = false
                        decrementDatesAccordingToRequest()
                        // Here the key is set after the window moves, so it carries the new range
                        // into the recursive call, which reads it back into startDate/endDate.
                        lastRequestedKey = Pair(startDate, endDate)
                        initialParams = LoadInitialParams(
                            lastRequestedKey!!,
                            params.requestedLoadSize,
                            params.placeholdersEnabled
                        )
                        // launch returns at once, so the new coroutine waits for the mutex until
                        // this block exits; passing the same callback means the Paging library
                        // gets a single result.
                        loadInitial(initialParams!!, callback)
                    }
                } catch (exception: Exception) {
                    // On failure no result is delivered to the callback; only the ERROR state is
                    // posted.
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error("Error in load initial, cause: ${exception.cause}", exception)
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * params.key is never read; the window comes from the startDate/endDate fields left by the
     * previous load.
     */
    override fun loadAfter(params: LoadParams<Pair<Date, Date>>, callback: LoadCallback<HistoryItem>) {

        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    // stop once the requestable days limit has been reached
                    if (daysRequested >= requestableDaysLimit) {
                        // Unlike loadInitial, this branch does not touch HistoryCardManager or the
                        // published ids.
                        daysRequested = 0
                        callback.onResult(emptyList())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }
                        return@withLock
                    }

                    // if the last requested range ends at or before the current end date (or on the same day),
                    // move on to the next date range
                    if (lastRequestedKey != null && (lastRequestedKey?.second != null && (lastRequestedKey?.second!! <= endDate || DateUtils.hasSameDate(
                            lastRequestedKey?.second!!.time, endDate.time)))
                    ) {
                        // Moves the window again when it has not gone past the last loaded end,
                        // e.g. with a 12-hour timeDifference, a last end at 18:00 and endDate at
                        // 06:00 on the same day.
                        decrementDatesAccordingToRequest()
                    }

                    // request history for the current date range
                    Logger.debug("LoadAfter Requesting history, start date: $startDate end date: $endDate timeDifference: $timeDifference")
                    // As in loadInitial, an inverted range is only reported.
                    if (startDate > endDate) {
                        val errorMessage = "Start time: $startDate" +
                                " cannot be greater than end time: $endDate"
                        Logger.warning(errorMessage)
                        CrashlyticsManager.logException(IllegalArgumentException(errorMessage))
                    }
                    val historyCards = HistoryManager.getUnprocessedHistoryViewItems(
                        circleMember, startDate, endDate, headers)
                    val daysBetweenStartAndEndDates =
                        TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS)
                            .toInt()
                    daysRequested += daysBetweenStartAndEndDates
                    Logger.debug("appending days requested variable: start=$startDate end=$endDate requested=$daysBetweenStartAndEndDates")

                    // we have data
                    if (historyCards.isNotEmpty()) {
                        // remember the date range of this request
                        lastRequestedKey = Pair(startDate, endDate)

                        // will make the next date range to be requested
                        decrementDatesAccordingToRequest()

                        HistoryCardManager.setDataAvailable(true)

                        // in case we didn't consider initial loading done, we do it here
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }

                        loadingState.postValue(LoadingState.LOADED)

                        // collect the activity ids of the history cards
                        val activitiesIds =
                            historyCards.filterIsInstance<HistoryCard>().mapNotNull { it.activityId }
                        // Concatenates into a new list, so observers get a fresh instance each
                        // time.
                        postedActivitiesIds?.let {
                            postedActivitiesIds = (it + activitiesIds).toMutableList()
                            this@HistoryCardDataSource.activitiesIds.postValue(postedActivitiesIds)
                        }

                        /** fewer than 7 activity cards: double the time span for the next request */
                        if (activitiesIds.size < 7) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }

                        // keep and set headers
                        headers.addAll(historyCards.filterIsInstance<HistoryCardHeader>())

                        callback.onResult(historyCards)

                    } else {
                        // we have no data available, increase the date range, daysRequested is kept
                        doubleTimeDifference = true
                        resetTimeDifference = false

                        // Here the key is set before the window moves, so it names the empty
                        // range; the recursive loadAfter ignores it anyway and uses the moved
                        // fields.
                        lastRequestedKey = Pair(startDate, endDate)
                        decrementDatesAccordingToRequest()
                        afterParams = LoadParams(lastRequestedKey!!, params.requestedLoadSize)
                        loadAfter(afterParams!!, callback)
                    }
                } catch (exception: Exception) {
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error("Error in load after, cause: ${exception.cause}", exception)
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Left empty, so pages only extend into older history.
     */
    override fun loadBefore(
        params: LoadParams<Pair<Date, Date>>,
        callback: LoadCallback<HistoryItem>
    ) {}

    /**
     * Keys a card by its own time span; a header gets a zero-length pair at its startTime.
     */
    override fun getKey(item: HistoryItem): Pair<Date, Date> {
        return if (item is HistoryCard) {
            Pair(item.startTime, item.endTime)
        } else {
            // Any item that is not a HistoryCard is cast to HistoryCardHeader; another HistoryItem
            // type would throw ClassCastException.
            Pair((item as HistoryCardHeader).startTime, item.startTime)
        }
    }

    /**
     * Ends the new window one old timeDifference before the current end, then sizes it with the
     * adjusted difference. For example, with end = day 10, a 1-day difference and the doubling
     * flag set, the new end is day 9, the difference becomes 2 days and the start is day 7.
     */
    private fun decrementDatesAccordingToRequest() {
        endDate = Date(endDate.time - timeDifference)
        timeDifference = when {
            doubleTimeDifference -> timeDifference * 2
            resetTimeDifference -> originalTimeDifference
            else -> timeDifference
        }
        startDate = Date(endDate.time - timeDifference)

        //make sure we don't get days more than the requestable days limit
        var daysBetweenStartAndEndDates =
            TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
        Logger.debug("days between new start date ($startDate) and end date ($endDate) = $daysBetweenStartAndEndDates")
        // Shortens a window that would pass the limit: with a limit of 30, 28 days already
        // requested and a 4-day window, start becomes end minus 2 days, then goes through
        // getStartOfDay.
        if (daysRequested + daysBetweenStartAndEndDates > requestableDaysLimit) {
            startDate = Date(
                endDate.time - TimeUnit.MILLISECONDS.convert((requestableDaysLimit - daysRequested).toLong(),
                    TimeUnit.DAYS)).getStartOfDay()
            daysBetweenStartAndEndDates =
                TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
            Logger.debug("days to be requested are too much, days between new start date ($startDate) and end date ($endDate) = $daysBetweenStartAndEndDates")
        }

        // Clearing both flags keeps an old setting from altering a later window.
        doubleTimeDifference = false
        resetTimeDifference = false
    }
}
