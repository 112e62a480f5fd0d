/*
 * Pages a circle's interactions backwards in time for the Paging library, using windows of (start,
 * end) dates as keys. loadInitial fetches the window given in its initial key. loadAfter keeps
 * walking further into the past, and decrementDatesAccordingToRequest moves the window back,
 * doubling its length after sparse or empty pages and restoring the original length after full
 * ones. Each load runs on Dispatchers.Default under one mutex, so loads run one at a time over the
 * shared window, flags and day counter. An empty window retries itself by relaunching the same
 * load until the requested days reach requestableDaysLimit; then an empty result ends the list and
 * the LiveData flags report completion.
 */
package net.obvolio.familyquest.app.data.pagination

import androidx.lifecycle.MutableLiveData
import androidx.paging.ItemKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.InteractionsManager
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.LoadingState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.InteractionsCardsManager
import net.obvolio.familyquest.view.model.InteractionCardHeader
import net.obvolio.familyquest.view.model.InteractionItem
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * timeDifference is a window length in milliseconds, since it is subtracted straight from
 * Date.time. requestableDaysLimit caps the whole days summed over all requested windows.
 */
class InteractionsDataSource(
    val circle: Circle,
    val users: List<User>,
    val places: List<Place>,
    private var timeDifference: Long,
    private var endDate: Date,
    private var requestableDaysLimit: Int,
    private val coroutineScope: CoroutineScope
) :
    ItemKeyedDataSource<Pair<Date, Date>, InteractionItem>() {

    companion object {
        /**
         * A page with fewer items than this makes the next window twice as long.
         */
        const val NEEDED_NUMBER_OF_INTERACTION_BY_REQUEST = 7
    }

    /**
     * Running total of whole days covered by requested windows. It is set back to 0 once the limit
     * is hit.
     */
    private var daysRequested: Int = 0
    /**
     * One-shot flags read by the next decrementDatesAccordingToRequest call, which clears both.
     */
    private var doubleTimeDifference = false
    private var resetTimeDifference = false
    private val originalTimeDifference = timeDifference
    private lateinit var startDate: Date

    private var lastRequestedKey: Pair<Date, Date>? = null
    private var initialParams: LoadInitialParams<Pair<Date, Date>>? = null
    private var afterParams: LoadParams<Pair<Date, Date>>? = null
    val isInitialLoadingDone = MutableLiveData(false)
    val loadingState = MutableLiveData(LoadingState.UNKNOWN)
    val isAllDataLoaded = MutableLiveData(false)
    /**
     * Headers already delivered. The set is passed into each getInteractions call and grows after
     * every non-empty page.
     */
    private val mHeaders = mutableSetOf<InteractionCardHeader>()
    private var loadingMutex = Mutex()


    /**
     * loadAfter never reads params.key. The next window comes from the startDate and endDate
     * fields instead.
     */
    override fun getKey(item: InteractionItem) = Pair(item.date, item.date)

    /**
     * The empty body never calls the callback, so nothing is ever loaded in front of the first
     * item.
     */
    override fun loadBefore(
        params: LoadParams<Pair<Date, Date>>,
        callback: LoadCallback<InteractionItem>
    ) {

    }

    override fun loadInitial(
        params: LoadInitialParams<Pair<Date, Date>>,
        callback: LoadInitialCallback<InteractionItem>
    ) {
        // launch returns at once. Results reach Paging later through the callback.
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    // The limit is checked before any request. Once reached, the list ends with an
                    // empty result and the counter restarts for a later load.
                    if (daysRequested >= requestableDaysLimit) {
                        daysRequested = 0
                        callback.onResult(listOf())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                        InteractionsCardsManager.setDataAvailable(false)
                        return@withLock
                    }
                    // A null initial key throws here. The catch below then posts ERROR, and the
                    // callback is never called.
                    startDate = params.requestedInitialKey!!.first
                    endDate = params.requestedInitialKey!!.second
                    // An inverted window is only logged and reported. The request still goes
                    // ahead.
                    if (startDate > endDate) {
                        val message =
                            "Start time: $startDate cannot be greater than end time: $endDate"
                        Logger.warning(message)
                        CrashlyticsManager.logException(IllegalArgumentException(message))
                    }
                    Logger.debug("LoadInitial Requesting interactions, start date: $startDate end date: $endDate timeDifference: $timeDifference")
                    val items = InteractionsManager.getInteractions(circle, startDate, endDate, users, places, mHeaders)
                    // DAYS.convert truncates, so a 36-hour window adds 1 day.
                    daysRequested += TimeUnit.DAYS.convert(
                        endDate.time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()
                    if (items.isNotEmpty()) {
                        InteractionsCardsManager.setDataAvailable(true)
                        loadingState.postValue(LoadingState.LOADED)
                        if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                        lastRequestedKey = Pair(startDate, endDate)
                        // Only Interaction instances are counted, so headers do not count toward a
                        // full page.
                        if (items.filterIsInstance<Interaction>().size < NEEDED_NUMBER_OF_INTERACTION_BY_REQUEST) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }
                        mHeaders.addAll(items.filterIsInstance<InteractionCardHeader>())
                        callback.onResult(items)
                    } else {
                        doubleTimeDifference = true
                        resetTimeDifference = false
                        // On an empty page, the window is moved back with a doubled length and the
                        // same load is launched again. The new coroutine waits on the mutex until
                        // this one releases it, so the non-reentrant lock does not deadlock.
                        decrementDatesAccordingToRequest()
                        lastRequestedKey = Pair(startDate, endDate)
                        val loadParams = LoadInitialParams(
                            lastRequestedKey!!,
                            params.requestedLoadSize,
                            params.placeholdersEnabled
                        )
                        initialParams = loadParams
                        loadInitial(loadParams, callback)
                    }
                } catch (e: Exception) {
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error("Error in load initial, -> $e")
                    e.printStackTrace()
                }
            }
        }
    }

    override fun loadAfter(params: LoadParams<Pair<Date, Date>>, callback: LoadCallback<InteractionItem>) {
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    // Unlike loadInitial, this path leaves InteractionsCardsManager's
                    // data-available flag unchanged.
                    if (daysRequested >= requestableDaysLimit) {
                        daysRequested = 0
                        callback.onResult(listOf())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                        return@withLock
                    }
                    // startDate must already be set by loadInitial; otherwise reading it throws
                    // and the catch posts ERROR. The window is moved only when the current end is
                    // not earlier than the last requested end, or falls on the same day. After
                    // loadInitial this is true, because both dates are equal. After a non-empty
                    // loadAfter it is usually false, because that call already moved the window.
                    lastRequestedKey?.let {
                        if (it.second <= endDate || DateUtils.hasSameDate(it.second.time, endDate.time)) {
                            decrementDatesAccordingToRequest()
                        }
                    }
                    Logger.debug("LoadAfter Requesting interactions, start date: $startDate end date: $endDate timeDifference: $timeDifference")
                    if (startDate > endDate) {
                        val message =
                            "Start time: $startDate cannot be greater than end time: $endDate"
                        Logger.warning(message)
                        CrashlyticsManager.logException(IllegalArgumentException(message))
                    }
                    val items =
                        InteractionsManager.getInteractions(circle, startDate, endDate, users, places, mHeaders)
                    daysRequested += TimeUnit.DAYS.convert(
                        endDate.time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()
                    if (items.isNotEmpty()) {
                        lastRequestedKey = Pair(startDate, endDate)
                        // Moves the window to the next one now, using flags from the previous
                        // load. The flags set just below take effect on the following move.
                        decrementDatesAccordingToRequest()
                        InteractionsCardsManager.setDataAvailable(true)
                        if (isInitialLoadingDone.value == false) isInitialLoadingDone.postValue(true)
                        loadingState.postValue(LoadingState.LOADED)
                        // Here all items are counted, headers included, unlike the
                        // Interaction-only count in loadInitial.
                        if (items.size < NEEDED_NUMBER_OF_INTERACTION_BY_REQUEST) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }
                        mHeaders.addAll(items.filterIsInstance<InteractionCardHeader>())
                        callback.onResult(items)
                    } else {
                        doubleTimeDifference = true
                        resetTimeDifference = false
                        lastRequestedKey = Pair(startDate, endDate)
                        decrementDatesAccordingToRequest()
                        // Retries with the already moved window. The limit check at the top ends
                        // the chain once enough days have been requested.
                        val loadParams = LoadParams(lastRequestedKey!!, params.requestedLoadSize)
                        afterParams = loadParams
                        loadAfter(loadParams, callback)
                    }
                } catch (e: Exception) {
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error("Error in load after, -> $e")
                    e.printStackTrace()
                }
            }
        }
    }

    // Shifts the request window back in time, doubling or resetting its length,
    // and clamps it so the total requested days stay within the limit.
    private fun decrementDatesAccordingToRequest() {
        // The new end is the old end minus the current length. Example: length 1 day, end day 10,
        // doubling set: end becomes day 9, length 2 days, start day 7.
        endDate = Date(endDate.time - timeDifference)
        timeDifference = when {
            doubleTimeDifference -> timeDifference * 2
            resetTimeDifference -> originalTimeDifference
            else -> timeDifference
        }
        startDate = Date(endDate.time - timeDifference)
        val daysFromRequestEndDate =
            TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS)
                .toInt()
        Logger.debug("days between new start date ($startDate) and end date ($endDate) = $daysFromRequestEndDate")
        // Example: limit 30, daysRequested 29, new window 2 days. Then 2 + 29 > 30, so different =
        // 1 and start moves to one day before end, passed through getStartOfDay. If daysRequested
        // has already reached the limit, different is zero or negative. The next load then returns
        // at the limit check before using this window.
        if (daysFromRequestEndDate + daysRequested > requestableDaysLimit) {
            val different = requestableDaysLimit - daysRequested
            val newStartDate =
                Date(
                    endDate.time - TimeUnit.MILLISECONDS.convert(
                        different.toLong(),
                        TimeUnit.DAYS
                    )
                )
            startDate = newStartDate.getStartOfDay()
            val daysBetween =
                TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS)
                    .toInt()
            Logger.debug("days to be requested are too much, days between new start date ($startDate) and end date ($endDate) = $daysBetween")
        }
        // Both flags are cleared, so each doubling or reset applies to one move only.
        doubleTimeDifference = false
        resetTimeDifference = false
    }


}
