/*
 * Supplies quest history as a paged list that walks backwards in time, fetching one date range per
 * load from QuestHistoryManager and handing each result to the Paging callbacks. loadInitial
 * fetches the range given by its requested key, while loadAfter works from the startDate and
 * endDate fields, which decrementDatesAccordingToRequest moves back. The range grows after sparse
 * or empty pages and returns to its first length after full ones. Empty pages retry the next
 * earlier range until results arrive or requestableDaysLimit is reached, which ends the list with
 * an empty page. A mutex serializes loads because they share and change these fields.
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
import net.obvolio.familyquest.api.manager.QuestHistoryManager
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.LoadingState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.QuestsHistoryCardsManager
import net.obvolio.familyquest.view.model.QuestHistoryCardHeader
import net.obvolio.familyquest.view.model.QuestHistoryItem

private const val TAG = "QuestHistory"

/**
 * Pages quest history backwards in time, keyed by (start date, end date) ranges.
 */
class QuestHistoryDataSource(
    val circle: Circle,
    val users: List<User>,
    val places: List<Place>,
    private var timeDifference: Long,
    private var endDate: Date,
    private var requestableDaysLimit: Int,
    private val coroutineScope: CoroutineScope
) : ItemKeyedDataSource<Pair<Date, Date>, QuestHistoryItem>() {
    /**
     * Posted true once a non-empty page or the end of the list is delivered; it is only posted
     * while its current value is still false.
     */
    val isInitialLoadingDone = MutableLiveData<Boolean>(false)
    /**
     * Set to LOADING at the start of each load, LOADED when results are delivered and ERROR when a
     * load throws; postValue is used because loads run on Dispatchers.Default.
     */
    val loadingState = MutableLiveData<LoadingState>(
        LoadingState.UNKNOWN
    )
    /**
     * Posted true when the day limit is reached and an empty page is delivered.
     */
    val isAllDataLoaded = MutableLiveData<Boolean>(false)

    /**
     * Running total of whole days covered by fetched ranges, each range truncated to whole days;
     * compared with requestableDaysLimit and reset to 0 when the limit ends the list.
     */
    private var daysRequested = 0

    /**
     * Lower bound of the current range, set from the initial key or by
     * decrementDatesAccordingToRequest; a loadAfter that reads it before either has run throws and
     * ends in the error path.
     */
    private lateinit var startDate: Date

    // True when the last load returned fewer than 7 results, so the next range uses a doubled time difference.
    private var doubleTimeDifference = false

    // True when the last load returned enough results, so the time difference goes back to its original value.
    private var resetTimeDifference = false

    // Time difference is the length of the range between startDate and endDate that is requested at a time.
    private val originalTimeDifference = timeDifference

    /**
     * Headers from every delivered page, gathered across loads and passed to each later
     * QuestHistoryManager request.
     */
    private val mHeaders: MutableSet<QuestHistoryCardHeader> = mutableSetOf()

    /**
     * Held for the whole of each load so one load at a time changes the shared dates, counter and
     * flags. Retries launch a new coroutine that waits for this lock instead of re-entering it.
     */
    private var loadingMutex: Mutex = Mutex()

    /**
     * Parameters for retrying an empty initial page, keyed by the next earlier range.
     */
    private var initialParams: LoadInitialParams<Pair<Date, Date>>? = null

    /**
     * Parameters for retrying an empty later page; loadAfter does not read their key.
     */
    private var afterParams: LoadParams<Pair<Date, Date>>? = null

    /**
     * Both halves of the key are the item's own date; loadAfter takes its range from the date
     * fields, not from this key.
     */
    override fun getKey(item: QuestHistoryItem): Pair<Date, Date> {
        return Pair(item.date, item.date)
    }

    /**
     * Range of the most recent request; loadAfter compares its end with endDate to tell whether
     * the current range was already fetched and must be moved back first.
     */
    private var lastRequestedKey: Pair<Date, Date>? = null
    override fun loadInitial(
        params: LoadInitialParams<Pair<Date, Date>>, callback: LoadInitialCallback<QuestHistoryItem>
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    // Limit reached: deliver an empty page, mark everything loaded and report no
                    // data, resetting the counter so a later load starts counting from zero.
                    if (daysRequested >= requestableDaysLimit) {
                        daysRequested = 0
                        callback.onResult(emptyList())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }
                        QuestsHistoryCardsManager.setDataAvailable(false)
                        return@launch
                    }

                    val requestedInitialKey = params.requestedInitialKey
                    // A null key throws here and lands in the catch block, which leaves the
                    // callback uninvoked.
                    startDate = requestedInitialKey?.first!!
                    endDate = requestedInitialKey?.second!!

                    // An inverted range is only logged and reported; the request still goes ahead.
                    if (startDate > endDate) {
                        val message = "Start time: $startDate cannot be greater than end time: $endDate"
                        Logger.warning(
                            message
                        )
                        CrashlyticsManager.logException(
                            IllegalArgumentException(
                                message
                            )
                        )
                    }
                    Logger.debug(
                        TAG,
                        "LoadInitial Requesting quests history, start date: $startDate end date: $endDate timeDifference: $timeDifference"
                    )
                    val questHistories =
                        QuestHistoryManager.getQuestHistory(circle, startDate, endDate, users, places, mHeaders)

                    Logger.debug(
                        TAG,
                        "LoadInitial Requested quests, quests cards = ${questHistories.size}"
                    )
                    // Days are truncated, so a range of 6 days and 23 hours adds 6.
                    daysRequested += TimeUnit.DAYS.convert(
                        endDate.time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()
                    if (questHistories.isNotEmpty()) {
                        QuestsHistoryCardsManager.setDataAvailable(true)
                        loadingState.postValue(LoadingState.LOADED)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }

                        // Remembered so the next loadAfter sees its end equal to endDate and moves
                        // the range back before fetching.
                        lastRequestedKey = Pair(startDate, endDate)

                        // Only QuestHistory entries count, headers excluded; fewer than 7 widens
                        // the next range, otherwise the next range returns to the original length.
                        if (questHistories.filterIsInstance<QuestHistory>().size < 7) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }

                        mHeaders.addAll(questHistories.filterIsInstance<QuestHistoryCardHeader>())
                        callback.onResult(questHistories)
                        return@launch
                    } else {
                        // Empty range: widen, move back and retry. With a 7-day difference and the
                        // range D-7 to D, the next range is D-21 to D-7.
                        doubleTimeDifference = true
                        resetTimeDifference = false
                        decrementDatesAccordingToRequest()
                        lastRequestedKey = Pair(startDate, endDate)
                        initialParams = LoadInitialParams(
                            lastRequestedKey!!,
                            params.requestedLoadSize,
                            params.placeholdersEnabled
                        )
                        // The retry launches another coroutine that takes the mutex once this
                        // block returns; the same callback gets the first non-empty page or the
                        // empty page at the limit.
                        loadInitial(initialParams!!, callback)
                    }
                } catch (exception: Exception) {
                    // On failure the state becomes ERROR and the callback is not invoked.
                    CrashlyticsManager.logException(exception)
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error(TAG, "Error in load initial, -> $exception")
                    exception.printStackTrace()
                }
            }
        }
    }

    override fun loadAfter(
        params: LoadParams<Pair<Date, Date>>,
        callback: LoadCallback<QuestHistoryItem>
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            loadingMutex.withLock {
                try {
                    loadingState.postValue(LoadingState.LOADING)
                    // Same end-of-list handling as loadInitial, but data availability is left
                    // unchanged.
                    if (daysRequested >= requestableDaysLimit) {
                        daysRequested = 0
                        callback.onResult(emptyList())
                        loadingState.postValue(LoadingState.LOADED)
                        isAllDataLoaded.postValue(true)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }
                        return@launch
                    }

                    // The range counts as already fetched when the last requested end is not after
                    // endDate or falls on the same day. This holds after a non-empty loadInitial;
                    // after a non-empty loadAfter endDate was already moved back, so it holds only
                    // when both ends share a day.
                    if (lastRequestedKey?.second != null && (lastRequestedKey?.second!! <= endDate || DateUtils.hasSameDate(
                            lastRequestedKey!!.second.time, endDate.time
                        ))
                    ) {
                        decrementDatesAccordingToRequest()
                    }

                    Logger.debug(
                        "LoadAfter Requesting quests, start date: $startDate end date: $endDate timeDifference: $timeDifference"
                    )
                    if (startDate > endDate) {
                        val message = "Start time: $startDate cannot be greater than end time: $endDate"
                        Logger.warning(
                            message
                        )
                        CrashlyticsManager.logException(
                            IllegalArgumentException(
                                message
                            )
                        )
                    }
                    // The range comes from the startDate and endDate fields; params.key is not
                    // read.
                    val questHistories = QuestHistoryManager.getQuestHistory(
                        circle,
                        startDate,
                        endDate,
                        users,
                        places,
                        mHeaders
                    )

                    Logger.debug(
                        TAG,
                        "LoadAfter Requested quests, quests cards = ${questHistories.size}"
                    )
                    daysRequested += TimeUnit.DAYS.convert(
                        endDate.time - startDate.time,
                        TimeUnit.MILLISECONDS
                    ).toInt()
                    if (questHistories.isNotEmpty()) {
                        // The range is recorded and moved back at once, so the next loadAfter
                        // fetches the earlier range without another move. This move uses the flags
                        // from before this page; the flags set below take effect at the following
                        // move.
                        lastRequestedKey = Pair(startDate, endDate)
                        decrementDatesAccordingToRequest()
                        QuestsHistoryCardsManager.setDataAvailable(true)
                        if (isInitialLoadingDone.value == false) {
                            isInitialLoadingDone.postValue(true)
                        }
                        loadingState.postValue(LoadingState.LOADED)

                        // Unlike loadInitial, all returned items count here, headers included.
                        if (questHistories.size < 7) {
                            doubleTimeDifference = true
                            resetTimeDifference = false
                        } else {
                            doubleTimeDifference = false
                            resetTimeDifference = true
                        }

                        mHeaders.addAll(questHistories.filterIsInstance<QuestHistoryCardHeader>())
                        callback.onResult(questHistories)
                        return@launch
                    } else {
                        doubleTimeDifference = true
                        resetTimeDifference = false
                        // Recording the fetched range before moving back makes the retry see an
                        // end later than endDate, so it fetches the new range without moving it
                        // again unless both ends fall on the same day.
                        lastRequestedKey = Pair(
                            startDate,
                            endDate
                        )
                        decrementDatesAccordingToRequest()
                        afterParams = LoadParams(lastRequestedKey!!, params.requestedLoadSize)
                        // Retries the same way as loadInitial, reusing the same callback.
                        loadAfter(afterParams!!, callback)
                    }
                } catch (exception: Exception) {
                    CrashlyticsManager.logException(exception)
                    loadingState.postValue(LoadingState.ERROR)
                    Logger.error(TAG, "Error in load after, -> $exception")
                    exception.printStackTrace()
                }
            }
        }
    }

    override fun loadBefore(
        params: LoadParams<Pair<Date, Date>>,
        callback: LoadCallback<QuestHistoryItem>
    ) {
        // Loading before is not supported; pages are only loaded backwards in time through loadAfter
    }

    /**
     * Moves the requested range one time difference back in time, doubling or resetting the time difference first
     * when requested.
     * <br> If the new range would go past requestableDaysLimit, the start date is moved to the start of the day that
     * leaves only the remaining requestable days.
     */
    private fun decrementDatesAccordingToRequest() {
        // The end steps back by the previous time difference in milliseconds, so it meets the
        // previous start only when the previous range was exactly that long; the new length is
        // chosen after this.
        endDate = Date(endDate.time - timeDifference)
        timeDifference =
            if (doubleTimeDifference) timeDifference * 2 else if (resetTimeDifference) originalTimeDifference else timeDifference
        startDate = Date(endDate.time - timeDifference)

        var daysToBeRequested =
            TimeUnit.DAYS.convert(endDate.time - startDate.time, TimeUnit.MILLISECONDS).toInt()
        Logger.debug(
            TAG,
            "days between new start date ($startDate) and end date ($endDate) = $daysToBeRequested"
        )
        // Clamp to keep the running total within the limit. With a limit of 30, 25 days already
        // requested and a 14-day range, the start moves to the start of the day 5 days before
        // endDate, and truncation counts 5 days.
        if (daysToBeRequested + daysRequested > requestableDaysLimit) {
            val millis = TimeUnit.MILLISECONDS.convert(
                (requestableDaysLimit - daysRequested).toLong(),
                TimeUnit.DAYS
            )
            startDate = Date(endDate.time - millis).getStartOfDay()
            daysToBeRequested =
                TimeUnit.DAYS.convert(
                    endDate.time - startDate.time,
                    TimeUnit.MILLISECONDS
                ).toInt()
            Logger.debug(
                TAG,
                "days to be requested are too much, days between new start date ($startDate) and end date ($endDate) = $daysToBeRequested"
            )
        }
        // The flags apply to one move only; the size of a later page sets them again.
        doubleTimeDifference = false
        resetTimeDifference = false
    }
}
