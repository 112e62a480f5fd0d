/*
 * Serves a circle's quest history for a date range, fetching from the API only what the database
 * does not already cover and shaping the result into day-grouped cards. The five-argument
 * getQuestHistory records each fetched span as a RequestedQuestsHistoryTimeline, joining it with
 * adjacent stored spans, and always answers from the local database. The six-argument overload
 * wraps it, filters the items and interleaves per-day headers. Each overload holds its own mutex;
 * the outer takes the view mutex and then the data mutex, in that order.
 */
package net.obvolio.familyquest.api.manager

import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.client.QuestHistoryApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.data.database.entity.RequestedQuestsHistoryTimeline
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.InAppNotificationType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.extension.sameDayAs
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.extension.toDate
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.QuestHistoryCardHeader
import net.obvolio.familyquest.view.model.QuestHistoryItem

object QuestHistoryManager : CoroutineScope {
    /**
     * Mutex is not reentrant, so the nested calls need two separate locks; this one keeps
     * concurrent fetches from reading and rewriting the same stored timelines at once.
     */
    private val questHistoryMutex = Mutex()
    private val questHistoryViewMutex = Mutex()
    private var job = Job()
    /**
     * withContext(coroutineContext) moves both overloads onto Dispatchers.Default as children of
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * 172,800,000 ms, the shortest span ever sent to the API in the uncovered path.
     */
    private const val TWO_DAYS_TO_MILLIS = 2 * 24 * 60 * 60 * 1000L
    /**
     * 900,000 ms; a fully covered range is refreshed in the background only if its timeline was
     * last updated longer ago than this.
     */
    private const val FIFTEEN_MINUTES_TO_MILLIS = 15 * 60 * 1000L

    /** Runs [block]; a failure is logged, not thrown. */
    private inline fun tryCatchingSuspend(block: () -> Unit) = try { block() } catch (e: Exception) { Logger.error(e) }

    /**
     * Builds one page of the history view: header, that day's items, next header, newest day
     * first. createdHeaders belongs to the caller and is changed here, so passing the same set
     * across pages stops a day split over two pages from getting a second header.
     */
    suspend fun getQuestHistory(
        circle: Circle,
        startDate: Date,
        endDate: Date,
        users: List<User>,
        places: List<Place>,
        createdHeaders: MutableSet<QuestHistoryCardHeader>
    ) =
        questHistoryViewMutex.withLock {
            withContext(coroutineContext) {
                Logger.debug("QuestHistory", "requesting in app quests between $startDate and $endDate")
                val retVal = mutableSetOf<QuestHistoryItem>()
                val questsThisPeriod = getQuestHistory(circle, startDate, endDate, users, places).toMutableList()
                // POINTS_REDEEMED items are kept even with an empty title; every other event type
                // needs a title.
                questsThisPeriod.removeAll { !it.eventType.isQuest() }
                questsThisPeriod.removeAll { it.eventType != InAppNotificationType.POINTS_REDEEMED && it.title.isNullOrEmpty() }
                val userIds = users.map { it.id }
                // Items whose userId is not in the given users are dropped, even though the fetch
                // covers the whole circle.
                questsThisPeriod.removeAll { !userIds.contains(it.userId) }
                // groupBy keeps first-seen order, so after the descending sort both the days and
                // the items inside each day run newest first.
                questsThisPeriod.sortedByDescending { it.time }.groupBy { it.time.toDate().getStartOfDay() }
                    .forEach { (day, quests) ->
                        // One header per day, unless an earlier page already created it
                        val header = QuestHistoryCardHeader(day.getStartOfDay().time)
                        // Matching by sameDayAs rather than by equality lets a header from an
                        // earlier page suppress this one whenever both fall on the same day.
                        if (createdHeaders.none { it.time.toDate().sameDayAs(header.time.toDate()) }) {
                            createdHeaders.add(header)
                            retVal.add(header)
                        }
                        if (quests.isNotEmpty())
                            retVal.addAll(quests)
                    }
                Logger.debug("QuestHistory", "returning a total of ${retVal.size} in app quests")
                // retVal is an insertion-ordered set, so an item equal to one already added is not
                // added twice.
                return@withContext retVal.toList()
            }
        }

    /**
     * Returns every stored quest event of the five listed types in the circle for the range, after
     * any API request has finished in the uncovered path. If the current user has no circle member
     * or TimelineManager gives no date, it returns an empty list without touching the API.
     */
    suspend fun getQuestHistory(
        theCircle: Circle,
        theStartDate: Date,
        theEndDate: Date,
        theUsers: List<User>,
        places: List<Place>
    ) =
        questHistoryMutex.withLock {
            withContext(coroutineContext) {
                // startDate and endDate become the span sent to the API; the timeline pair becomes
                // the span recorded as fetched. The two can differ.
                var startDate: Date = theStartDate
                var endDate: Date = theEndDate
                var timelineStartDate: Date = theStartDate
                var timelineEndDate: Date = theEndDate
                // The caller's range, kept because startDate and endDate may be reassigned later.
                val requestStartDate = startDate
                val requestEndDate = endDate

                val circleMember = currentUser?.getCircleMember(theCircle)
                    ?: return@withContext emptyList()

                val allUsers =
                    AppDatabase.getInstance().userDao().getCircleUsersImmediately(circleId = theCircle.id)

                val currentDate = TimelineManager.getDate() ?: return@withContext emptyList()
                val allTimelines =
                    AppDatabase.getInstance().requestedQuestsHistoryTimelineDao().get(circleMember.userId, circleMember.circleId)

                // Three cases: a stored timeline covering the whole range, one covering its start
                // and ending inside it, and one starting inside it and covering its end.
                // firstOrNull takes the first match in DAO order.
                val earliestTimelineOverlappingNow = allTimelines.firstOrNull { it.startTime <= startDate && it.endTime >= endDate }
                val earliestTimelineOverlapping = allTimelines.firstOrNull { it.startTime <= startDate && it.endTime > startDate && it.endTime <= endDate }
                val latestTimelineOverlapping = allTimelines.firstOrNull { it.startTime >= startDate && it.startTime < endDate && it.endTime >= endDate }

                if (earliestTimelineOverlappingNow == null) {
                    // Only request the part of the range not already covered by a stored timeline
                    if (earliestTimelineOverlapping != null) {
                        // Example: stored timeline days 1–10, request days 8–20. The gap from day
                        // 10 to day 20 is 10 days, at least two, so the API is asked for days
                        // 10–20 and days 1–20 are recorded. Had the stored timeline ended on day
                        // 19, the request would be days 18–20.
                        startDate = if ((earliestTimelineOverlapping.endTime.timeTo(endDate)) >= TWO_DAYS_TO_MILLIS)
                            earliestTimelineOverlapping.endTime
                        else
                            Date(endDate.time - TWO_DAYS_TO_MILLIS)
                        timelineStartDate = earliestTimelineOverlapping.startTime
                        timelineEndDate = theEndDate
                    } else if (latestTimelineOverlapping != null) {
                        // Only the part before the stored timeline is requested, and the recorded
                        // span reaches that timeline's end.
                        endDate = latestTimelineOverlapping.startTime
                        timelineStartDate = theStartDate
                        timelineEndDate = latestTimelineOverlapping.endTime
                    }

                    // Widens any request shorter than two days back to exactly two days before
                    // endDate, which may re-fetch part of a stored timeline.
                    startDate =
                        if (startDate.timeTo(endDate) < TWO_DAYS_TO_MILLIS)
                            Date(endDate.time - TWO_DAYS_TO_MILLIS)
                        else
                            startDate

                    // If either date has no ISO 8601 form, no request is made. The timeline is
                    // still stored as fetched.
                    startDate.toISO8601()?.let { iso8601StartDate ->
                        endDate.toISO8601()
                            ?.let { iso8601EndDate ->
                                QuestHistoryApiClient.getQuestHistory(
                                    circleMember,
                                    theCircle,
                                    allUsers,
                                    iso8601StartDate,
                                    iso8601EndDate
                                )
                            }
                    }

                    // Reads the caller's full range, not the narrowed request span, so items from
                    // the earlier stored timeline are included.
                    val localQuestHistory =
                        AppDatabase.getInstance()
                            .questHistoryDao()
                            .getQuestHistoryBetween(circleMember.circleId, theStartDate.time, theEndDate.time, mutableListOf(
                                InAppNotificationType.QUEST_CREATED,
                                InAppNotificationType.QUEST_DELETED,
                                InAppNotificationType.QUEST_UPDATED,
                                InAppNotificationType.QUEST_COMPLETED,
                                InAppNotificationType.POINTS_REDEEMED
                            ))
                            .toMutableList()
                    Logger.debug("QuestHistory", "Gotten ${localQuestHistory.size} quest history items")

                    // Merge adjacent stored timelines into the newly requested one
                    val timelinesToRemove = mutableListOf<RequestedQuestsHistoryTimeline>()
                    // A stored timeline that starts at, or contains, the new span's end pushes
                    // that end out to its own end and is deleted. With days 1–20 recorded and a
                    // stored days 20–25, the result is days 1–25.
                    allTimelines.find { timeline -> timeline.startTime == timelineEndDate || (timelineEndDate >= timeline.startTime) && (timelineEndDate <= timeline.endTime) }
                        ?.let { foundTimeline ->
                            timelineEndDate = foundTimeline.endTime
                            timelinesToRemove.add(foundTimeline)
                        }
                    // Same joining at the start: a timeline that ends at, or contains, the new
                    // start extends it back to its own start.
                    allTimelines.find { timeline -> timeline.endTime == timelineStartDate || (timelineStartDate >= timeline.startTime) && (timelineStartDate <= timeline.endTime) }
                        ?.let { foundTimeline ->
                            timelineStartDate = foundTimeline.startTime
                            timelinesToRemove.add(foundTimeline)
                        }

                    AppDatabase.getInstance().requestedQuestsHistoryTimelineDao().delete(timelinesToRemove)

                    // The joined span replaces the deleted ones and is stamped with currentDate,
                    // which the fifteen-minute refresh check later reads.
                    AppDatabase.getInstance().requestedQuestsHistoryTimelineDao().upsert(
                        RequestedQuestsHistoryTimeline(
                            userId = circleMember.userId,
                            circleId = circleMember.circleId,
                            startTime = timelineStartDate,
                            endTime = timelineEndDate,
                            lastUpdateTime = currentDate
                        )
                    )
                    Logger.debug("QuestHistory", "Gotten quests ${localQuestHistory.size}, preparing their titles")
                    localQuestHistory.forEach { qH ->
                        val thePlace = qH.place(places)
                        // The card address is the matched place's name, or the item's own location
                        // name when there is no place or the place has no name.
                        qH.cardLocationAddress = qH.getLocation(thePlace)
                    }

                    Logger.debug("QuestHistory", "returning a total of ${localQuestHistory.size} in app quests")
                    return@withContext localQuestHistory
                } else {
                    // The range is already stored locally; refresh it in the background
                    CoroutineScope(Dispatchers.Default).launch {
                        // The refresh runs in a fresh scope outside both mutexes and outside job.
                        // Its failures are only logged, and its result does not reach this call's
                        // return, which reads the database straight away.
                        tryCatchingSuspend {
                            // If requestStartDate is not after requestEndDate, these clauses
                            // together just mean currentDate is not later than requestEndDate.
                            // Ranges wholly in the past are never refreshed.
                            if (((currentDate >= requestStartDate && currentDate <= requestEndDate) || (currentDate < requestStartDate) || (currentDate < requestEndDate))) {
                                // The check uses the covering timeline's lastUpdateTime. That
                                // stamp is not changed here, so later calls keep refreshing until
                                // a new timeline is stored.
                                if ((currentDate.time - earliestTimelineOverlappingNow.lastUpdateTime.time > FIFTEEN_MINUTES_TO_MILLIS)) {
                                    startDate.toISO8601()?.let { iso8601StartDate ->
                                        endDate.toISO8601()
                                            ?.let { iso8601EndDate ->
                                                QuestHistoryApiClient.getQuestHistory(
                                                    circleMember,
                                                    theCircle,
                                                    allUsers,
                                                    iso8601StartDate,
                                                    iso8601EndDate
                                                )
                                            }
                                    }
                                }
                            }
                        }
                    }

                    // In the covered path nothing is awaited, and the read uses the caller's
                    // unmodified range.
                    val localQuestHistory =
                        AppDatabase.getInstance()
                            .questHistoryDao()
                            .getQuestHistoryBetween(circleMember.circleId, requestStartDate.time, requestEndDate.time, mutableListOf(
                                InAppNotificationType.QUEST_CREATED,
                                InAppNotificationType.QUEST_DELETED,
                                InAppNotificationType.QUEST_UPDATED,
                                InAppNotificationType.QUEST_COMPLETED,
                                InAppNotificationType.POINTS_REDEEMED
                            ))
                    Logger.debug("QuestHistory", "Gotten ${localQuestHistory.size} quest history items")
                    localQuestHistory.forEach { qH ->
                        val thePlace = qH.place(places)
                        qH.cardLocationAddress = qH.getLocation(thePlace)
                    }
                    return@withContext localQuestHistory
                }
            }
        }

    /**
     * The Elvis operator falls back to getLocationName() both when place is null and when its name
     * is null.
     */
    private suspend fun QuestHistory.getLocation(place: Place?) =
        place?.name ?: getLocationName()
}
