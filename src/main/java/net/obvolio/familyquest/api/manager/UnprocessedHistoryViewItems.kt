/*
 * Builds the flat list of history view items for one circle member over a date range. It loads the
 * member's activities and their events and turns each kept activity into a card. Idle activities
 * are labelled with a matching circle place or with an address from the first event location, and
 * are written back to the database. The cards are then ordered newest first, and a day header goes
 * in front of each day's cards. The caller-owned createdHeaders set is read and added to here, so
 * a day that already got a header in an earlier call gets no second one.
 */
package net.obvolio.familyquest.api.manager

import java.util.Date

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.HistoryEventType
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.extension.isInPlace
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.model.HistoryCard
import net.obvolio.familyquest.view.model.HistoryCardHeader
import net.obvolio.familyquest.view.model.HistoryItem

suspend fun loadUnprocessedHistoryViewItems(
    circleMember: CircleMember,
    startDate: Date,
    endDate: Date,
    createdHeaders: MutableSet<HistoryCardHeader>
): List<HistoryItem> {
    val t1 = Date().time
    Logger.debug("HistoryManager", "Preparing history items")
    val historyItemsViews = mutableListOf<HistoryItem>()

    val activities =
        HistoryManager.getHistoryActivities(circleMember, startDate, endDate).toMutableList()
    Logger.debug(
        "HistoryManager",
        "${activities.size} History activities for ${circleMember.id} :{${activities.map { it.contextId }.toString()}}"
    )
    val getEventsTimeStart = Date().time
    // All events come from one query covering every activity id, narrowed to this member's user
    // and circle.
    val events = AppDatabase.getInstance().historyEventDao().getBy(
        activityIds = activities.map { it.id }, userId = circleMember.userId, circleId = circleMember.circleId
    )
    Logger.debug(
        "HistoryManager",
        "Getting ${events.size} history events from db took ${Date().time - getEventsTimeStart}"
    )
    val getHistoryCardsTimeStart = Date().time

    // Group events per activityIds
    val activityEvents: MutableMap<String, MutableList<HistoryEvent>> = mutableMapOf()
    events.forEach {
        // Each activity's event list keeps the order in which getBy returned the events.
        activityEvents.getOrPut(it.activityId) { mutableListOf() }.add(it)
    }

    val circle = CircleManager.getCircle(circleMember.circleId)
    // When the circle is not found, places is null, so no idle activity can match a place and it
    // falls through to the address branch.
    val places = circle?.getPlacesImmediately()
    val historyCards = activities.mapNotNull { activity ->
        val historyActivityEvents = activityEvents[activity.id]
        // Activities with no events are dropped.
        if (historyActivityEvents.isNullOrEmpty()) {
            Logger.debug(
                "HistoryCorrectionManager",
                "This history activity (${activity.id} with context id ${activity.contextId}) has no events so we won't show it"
            )
            return@mapNotNull null
        }
        var type = HistoryEventType.fromContextType(activity.contextType)
        // Non-idle activities keep the type mapped from their context type, get no extras and are
        // not written back.
        if (!activity.isIdle())
            HistoryCard(
                activity.id, circleMember.id, type, activity.startTime,
                activity.endTime, activity, historyActivityEvents, hashMapOf()
            )
        else {
            // Only the first event that has a location decides the place and address; later
            // locations are ignored.
            val firstLocation = historyActivityEvents.firstNotNullOfOrNull { it.location }
            var place: Place? = null
            if (places != null && firstLocation != null)
                // If places overlap, the first one in list order that contains the location wins.
                place = places.firstOrNull { firstLocation.isInPlace(it) }

            if (place != null) {
                activity.idlingAddress = place.name
                type = HistoryEventType.STATIONARY_IN_PLACE
                // Writing back here means building the items also stores idlingAddress as a side
                // effect.
                AppDatabase.getInstance().historyActivityDao().upsert(activity)
                return@mapNotNull HistoryCard(
                    activity.id, circleMember.id, type, activity.startTime,
                    activity.endTime, activity, historyActivityEvents, hashMapOf("placeId" to place.id)
                )
            } else if (activity.insignificant != true) {
                // With no location, address is null and idlingAddress is overwritten with null
                // before the upsert.
                val address = firstLocation?.getLocationAddress()
                activity.idlingAddress = address?.mainAreaName
                AppDatabase.getInstance().historyActivityDao().upsert(activity)
                return@mapNotNull HistoryCard(
                    activity.id, circleMember.id, type, activity.startTime,
                    activity.endTime, activity, historyActivityEvents, hashMapOf()
                )
            } else {
                Logger.debug(
                    "HistoryCorrectionManager",
                    "This idle history activity (${activity.id} with context id ${activity.contextId}) is insignificant so we won't show it"
                )
                return@mapNotNull null
            }
        }
    }
    Logger.debug(
        "HistoryManager",
        "Creating history cards took ${Date().time - getHistoryCardsTimeStart}"
    )
    val groupByDatesTimeStart = Date().time
    // Sorting before grouping makes groupBy yield days newest first, with cards newest first
    // inside each day. For example, cards at 18:00 and 09:00 on day D and one at 10:00 on the day
    // before give keys D and then D-1, and D holds the 18:00 card then the 09:00 card.
    val historyCardsGroupedByDates = historyCards
        .sortedByDescending { it.startTime }
        .groupBy { it.startTime.getStartOfDay() }

    Logger.debug(
        "HistoryManager",
        "Grouping history cards by dates took ${Date().time - groupByDatesTimeStart}"
    )
    val headersTimeStart = Date().time
    for (cardsStartDate in historyCardsGroupedByDates.keys) {
        val newHistoryCardHeader = HistoryCardHeader(cardsStartDate.getStartOfDay())
        // Headers are matched by calendar day rather than by equality, so a header stored with a
        // different time on the same day still counts; the set is scanned in full for each day.
        val containsStartDate =
            createdHeaders.map { DateUtils.isSameDay(it.startTime, newHistoryCardHeader.startTime) }
                .any { it }
        val header = if (containsStartDate)
            null
        else {
            createdHeaders.add(newHistoryCardHeader)
            newHistoryCardHeader
        }
        header?.let { historyItemsViews.add(it) }
        val historyItemsForDate = historyCardsGroupedByDates[cardsStartDate]
        if (!historyItemsForDate.isNullOrEmpty())
            historyItemsViews.addAll(historyItemsForDate)
        else {
            Logger.debug(
                "HistoryCorrectionManager",
                "No history cards between ($startDate and $endDate)"
            )
        }
    }
    Logger.debug(
        "HistoryManager",
        "Creating and adding headers to history cards by dates took ${Date().time - headersTimeStart}"
    )
    Logger.debug(
        "HistoryManager",
        "Finished history items views preparation, size = ${historyItemsViews.size} in time: ${Date().time - t1}"
    )
    Logger.debug(
        "HistoryCorrectionManager",
        "${historyItemsViews.size} History cards for ${circleMember.id} :${historyCards.map { it.activityId }
            .toString()}"
    )
    return historyItemsViews
}
