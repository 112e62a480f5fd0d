/*
 * Builds the in-app message list for a circle and keeps a local cache of interactions in step with
 * the server. The inner getInteractions uses the date ranges already recorded in the database for
 * this user and circle to decide what still has to be fetched. It calls InteractionApiClient,
 * reads the whole range back from the interaction DAO, and stores the merged range. The public
 * getInteractions filters that result to non-empty broadcast messages and inserts one header per
 * day. getTotalCountLiveData can start a background two-day refresh through the same path, setSeen
 * marks items as seen, and getLocation supplies each card's location text.
 */
package net.obvolio.familyquest.api.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.client.InteractionApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.RequestedInteractionsTimeline
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.InAppNotificationType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.sameDayAs
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.extension.toDate
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.InteractionCardHeader
import net.obvolio.familyquest.view.model.InteractionItem

/**
 * Work launched through this scope runs on Dispatchers.Default under job. The background refreshes
 * below create their own CoroutineScope, so they are not children of job.
 */
object InteractionsManager : CoroutineScope {
    private var job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Serializes the inner getInteractions, so one call's timeline lookup, server fetch and
     * timeline rewrite all finish before another call reads the timelines.
     */
    private val inAppNotificationsMutex = Mutex()
    /**
     * Serializes the public getInteractions. It is a different mutex from the one above, so a call
     * holding it can still take the inner lock without deadlocking.
     */
    private val inAppNotificationsViewMutex = Mutex()

    suspend fun getInteractions(
            circle: Circle,
            startDate: Date,
            endDate: Date,
            users: List<User>,
            places: List<Place>,
            createdHeaders: MutableSet<InteractionCardHeader>
    ): List<InteractionItem> {
        inAppNotificationsViewMutex.withLock {
            return withContext(coroutineContext) {
                Logger.debug("requesting in app notifications between $startDate and $endDate")
                // mutableSetOf keeps insertion order, so the order items are added is the display
                // order, and an item equal to one already added is not added again.
                val fullInAppNotificationItems = mutableSetOf<InteractionItem>()
                val inAppNotifications = getInteractions(
                        circle,
                        startDate,
                        endDate,
                        users,
                        places
                ).toMutableList()
                // Only MESSAGE_BROADCAST items with a non-empty message whose author is in users
                // survive these filters.
                inAppNotifications.removeAll { it.eventType != InAppNotificationType.MESSAGE_BROADCAST }
                inAppNotifications.removeAll { it.message.isEmpty() }
                // remove in app notifications from a deleted member
                inAppNotifications.removeAll { !users.map { user -> user.id }.contains(it.userId) }
                // Sorting newest first before groupBy matters because groupBy keeps first-seen key
                // order. Days therefore come out newest first, and items within each day stay
                // newest first.
                val orderedInAppNotifications = inAppNotifications
                        .sortedByDescending { it.time }
                val groupedInAppNotifications: Map<Date, List<Interaction>> =
                        orderedInAppNotifications.groupBy {
                            it.time.toDate().getStartOfDay()
                        }
                val timeStamps = groupedInAppNotifications.keys
                for (timestamp in timeStamps) {
                    val newIncompleteReportHeader =
                            InteractionCardHeader(timestamp.getStartOfDay().time)
                    // createdHeaders belongs to the caller and carries over between calls, so a
                    // day that already got a header on an earlier call gets no second one. For
                    // example, loading day 12, then days 12 and 11, adds only the day 11 header
                    // the second time.
                    if (createdHeaders.none { it.time.toDate().sameDayAs(newIncompleteReportHeader.time.toDate()) }) {
                        createdHeaders.add(newIncompleteReportHeader)
                        fullInAppNotificationItems.add(
                                newIncompleteReportHeader
                        )
                    }
                    val itemGroup = groupedInAppNotifications[timestamp]
                    if (itemGroup?.isNotEmpty() == true) {
                        fullInAppNotificationItems.addAll(itemGroup)
                    }
                }
                Logger.debug("returning a total of ${fullInAppNotificationItems.size} in app notifications")
                fullInAppNotificationItems.toList()
            }
        }
    }

    internal suspend fun getInteractions(
            circle: Circle,
            startDate: Date,
            endDate: Date,
            users: List<User>,
            places: List<Place>
    ): List<Interaction> {
        inAppNotificationsMutex.withLock {
            return withContext(coroutineContext) {
                // Returns an empty list without contacting the server when the current user has no
                // member entry in this circle or TimelineManager has no current date.
                val circleMember = currentUser?.getCircleMember(circle)
                        ?: return@withContext listOf<Interaction>()
                val currentDate = TimelineManager.getDate()
                        ?: return@withContext listOf<Interaction>()
                val requestedTimelines = ArrayList<RequestedInteractionsTimeline>()
                // Each record is a date range already requested for this user and circle, together
                // with the time it was last updated.
                val interactionsTimelines = AppDatabase.getInstance()
                        .requestedInteractionsTimelineDao()
                        .get(
                                circleMember.userId,
                                circleMember.circleId
                        )
                var newFrom = startDate
                var newTimeTo = endDate
                var calculatedFrom = startDate
                var calculatedTimeTo = endDate
                // The requested range can fall into one of three cases. A stored timeline may
                // cover it completely, or start at or before startDate and end inside it, or start
                // inside it and end at or after endDate. Only the first match of each kind is
                // used.
                val containingRequestedTimeline =
                        interactionsTimelines.firstOrNull { it.startTime <= startDate && it.endTime >= endDate }
                val overlappingTimelineAfter =
                        interactionsTimelines.firstOrNull {
                            it.startTime <= startDate && it.endTime > startDate && it.endTime <= endDate
                        }
                val overlappingTimelineBefore =
                        interactionsTimelines.firstOrNull {
                            it.startTime >= startDate && it.startTime < endDate && it.endTime >= endDate
                        }

                if (containingRequestedTimeline != null) {
                    // Cached rows are returned right away. The refresh for the full range runs in
                    // a separate scope that is neither awaited nor held under either mutex. It
                    // calls the server only when the covering timeline's lastUpdateTime is more
                    // than 15 minutes (900,000 ms) before currentDate.
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            val currentDateInCorrectTimeline =
                                    currentDate >= startDate && currentDate <= endDate || currentDate < startDate || currentDate < endDate
                            val enoughTimeExtentToRefresh =
                                    currentDate.time - containingRequestedTimeline.lastUpdateTime.time > 15 * 60 * 1000L
                            if (currentDateInCorrectTimeline && enoughTimeExtentToRefresh) {
                                val inAppNotifications =
                                        InteractionApiClient.getInteractions(
                                                circleMember,
                                                circle,
                                                startDate.toISO8601() ?: return@launch,
                                                endDate.toISO8601() ?: return@launch
                                        )
                            }
                        } catch (exception: Exception) {
                            // it's allowed for this task to fail
                        }
                    }
                    // Each cached row gets its cardLocationAddress from getLocation, using the
                    // matching user (null when the author is not in users) and the row's place.
                    val cachedInteractions =
                            AppDatabase.getInstance()
                                    .interactionDao()
                                    .getInteractionsBetween(
                                            circleMember.circleId,
                                            startDate.time,
                                            endDate.time
                                    )
                    for (interaction in cachedInteractions) {
                        val user = users.firstOrNull { it.id == interaction.userId }
                        val timelinePlace = interaction.place(places)
                        interaction.cardLocationAddress =
                                getLocation(interaction, user, circle, timelinePlace)
                    }
                    return@withContext cachedInteractions
                } else {
                    when {
                        // When both partial overlaps exist, only this case applies, because it
                        // comes first in the when. Only the part after the stored timeline is
                        // fetched, but the fetch starts at least two days before endDate. For
                        // example, a stored timeline ending 1 day before endDate gives newFrom =
                        // endDate minus 2 days. The recorded range runs from the stored start to
                        // endDate.
                        overlappingTimelineAfter != null -> {
                            val timeFromEndToAbsoluteEnd = overlappingTimelineAfter.endTime.timeTo(endDate)
                            newFrom = if (timeFromEndToAbsoluteEnd >= 2 * 24 * 60 * 60 * 1000L) {
                                overlappingTimelineAfter.endTime
                            } else {
                                Date(endDate.time - 2 * 24 * 60 * 60 * 1000L)
                            }
                            calculatedFrom = overlappingTimelineAfter.startTime
                            calculatedTimeTo = endDate
                        }
                        overlappingTimelineBefore != null -> {
                            // Fetches only up to where the stored timeline starts, and records the
                            // union from startDate to the stored end.
                            newTimeTo = overlappingTimelineBefore.startTime
                            calculatedFrom = startDate
                            calculatedTimeTo = overlappingTimelineBefore.endTime
                        }
                    }
                    // enforce the smallest allowed fetching interval
                    if (newFrom.timeTo(newTimeTo) < 2 * 24 * 60 * 60 * 1000L) {
                        // Example: a window that starts 6 hours before newTimeTo is widened to
                        // start 2 days before it, so short requests still ask the server for two
                        // days.
                        newFrom = Date(newTimeTo.time - 2 * 24 * 60 * 60 * 1000L)
                    }
                    val newFromISO = newFrom.toISO8601()
                    // If either date cannot be formatted, the server call is skipped, but the
                    // database read and timeline update below still run.
                    if (newFromISO != null) {
                        val newTimeToISO = newTimeTo.toISO8601()
                        if (newTimeToISO != null) {
                            // This call is awaited while the inner lock is held, and its return
                            // value is not used here. If it throws, the exception leaves the
                            // method before the new timeline is stored, so the same range is
                            // requested again on the next call.
                            InteractionApiClient.getInteractions(
                                    circleMember,
                                    circle,
                                    newFromISO,
                                    newTimeToISO
                            )
                        }
                    }
                    // the returned interactions are read from the local database
                    return@withContext mutableListOf<Interaction>().also { interactions ->
                                AppDatabase.getInstance()
                                        .interactionDao()
                                        .getInteractionsBetween(
                                                circleMember.circleId,
                                                startDate.time,
                                                endDate.time
                                        ).let { interactions += it }
                        // Merges neighbouring stored timelines into the recorded range. One that
                        // ends at or contains calculatedFrom, and one that starts at or contains
                        // calculatedTimeTo, widen the range and are marked for deletion. Example:
                        // stored [day 3, day 6] and a request for [day 5, day 10] hit the after
                        // case and fetch day 6 to day 10. The stored record is then replaced by
                        // [day 3, day 10], stamped with currentDate.
                        val containingOverlappingPreviousTimeline =
                                interactionsTimelines.firstOrNull {
                                    it.endTime == calculatedFrom
                                            || (calculatedFrom <= it.endTime && calculatedFrom >= it.startTime)
                                }
                        if (containingOverlappingPreviousTimeline != null) {
                            requestedTimelines.add(containingOverlappingPreviousTimeline)
                            calculatedFrom = containingOverlappingPreviousTimeline.startTime
                        }
                        val containingOverlappingNextTimeline =
                                interactionsTimelines.firstOrNull {
                                    it.startTime == calculatedTimeTo
                                            || (calculatedTimeTo <= it.endTime && calculatedTimeTo >= it.startTime)
                                }
                        if (containingOverlappingNextTimeline != null) {
                            requestedTimelines.add(containingOverlappingNextTimeline)
                            calculatedTimeTo = containingOverlappingNextTimeline.endTime
                        }
                        // requestedTimelines is empty when nothing adjoins the range. It holds the
                        // same record twice when one stored timeline touches both ends.
                        AppDatabase.getInstance()
                                .requestedInteractionsTimelineDao()
                                .delete(requestedTimelines)
                        AppDatabase.getInstance()
                                .requestedInteractionsTimelineDao()
                                .upsert(
                                        RequestedInteractionsTimeline(
                                                circleMember.userId,
                                                circleMember.circleId,
                                                calculatedFrom,
                                                calculatedTimeTo,
                                                currentDate
                                        )
                                )
                        Logger.debug("Gotten notifications ${interactions.size}, preparing their titles")
                        // Same location fill as the cached branch. The returned list is the
                        // database read for the whole startDate to endDate range, not only the
                        // newly fetched part.
                        for (inAppNotification in interactions) {
                            val user = users.firstOrNull { it.id == inAppNotification.userId }
                            val timelinePlace = inAppNotification.place(places)
                            inAppNotification.cardLocationAddress =
                                    getLocation(inAppNotification, user, circle, timelinePlace)
                        }
                        Logger.debug("returning a total of ${interactions.size} in app notifications")
                    }
                }
            }
        }
    }

    suspend fun getTotalCountLiveData(
            circle: Circle,
            forceRefreshRecentNotifications: Boolean = true
    ): LiveData<Int> {
        // Without a current date, the returned LiveData holds null and no refresh starts.
        val currentDate = TimelineManager.getDate() ?: return MutableLiveData(null)
        val twoDaysInMillis = 2 * 24L * 60L * 60L * 1000L
        // Unseen items are counted from 30 days back for premium circles and from two days back
        // otherwise.
        val validInteractionsSince =
                if (circle.isPremium())
                    (currentDate.time - 30L * 24 * 60 * 60 * 1000).toDate()
                else
                    (currentDate.time - twoDaysInMillis).toDate()
        if (forceRefreshRecentNotifications) {
            // Fire-and-forget refresh of the last two days through the public getInteractions,
            // with a fresh header set and the result discarded. The DAO LiveData is returned
            // without waiting for it. Any failure is wrapped, passed to Logger and sent to
            // CrashlyticsManager.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val users = circle.getUsers()
                    val places = circle.getPlacesImmediately()
                    val fromDate =
                            (currentDate.time - twoDaysInMillis).toDate()
                    val inAppNotificationsViewModel = getInteractions(
                            circle,
                            fromDate,
                            currentDate,
                            users,
                            places,
                            mutableSetOf()
                    )
                } catch (exception: Exception) {
                    val throwable = Exception(
                            "Couldn't get InAppNotifications from server",
                            exception
                    )
                    Logger.error(throwable)
                    CrashlyticsManager.logException(throwable)
                }
            }
        }
        return AppDatabase
                .getInstance()
                .interactionDao()
                .unseenCountLiveData(
                        circle.id,
                        validInteractionsSince.time
                )
    }

    /**
     * Changes isSeen on the caller's objects in place and writes back only the items that were
     * unseen. An empty or fully seen list still reaches update, with an empty list.
     */
    suspend fun setSeen(inAppNotifications: List<Interaction>) {
        val notSetSeenInAppNotifications = inAppNotifications.filter { !it.isSeen }
        for (notSeenInAppNotification in notSetSeenInAppNotifications) {
            notSeenInAppNotification.isSeen = true
        }
        AppDatabase
                .getInstance()
                .interactionDao()
                .update(notSetSeenInAppNotifications)
    }

    internal suspend fun getLocation(
            inAppNotification: Interaction,
            user: User?,
            circle: Circle,
            timelinePlace: Place?
    ): String? {
        val userFirstName: String? = user?.fullName
        // Only broadcast messages get a location: the matched place's name first, otherwise the
        // interaction's own location name. Every other event type gets null.
        return when (inAppNotification.eventType) {
            InAppNotificationType.MESSAGE_BROADCAST -> {
                timelinePlace?.name ?: inAppNotification.getLocationName()
            }
            else -> {
                null
            }
        }
    }
}
