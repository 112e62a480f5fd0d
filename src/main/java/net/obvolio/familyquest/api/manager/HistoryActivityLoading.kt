/*
 * Loads a circle member's history activities for a date range while tracking which ranges were
 * already requested from the server. A stored timeline covering the whole range returns database
 * rows at once, with a possible background refresh. Otherwise only the uncovered part, at least
 * two days long, is requested and rows are read back from the database. Touching timeline records
 * are then merged into one, stamped with the sync time.
 */
package net.obvolio.familyquest.api.manager

import android.text.format.DateUtils

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familyquest.api.client.HistoryApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity
import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.util.Logger

internal suspend fun CoroutineScope.loadHistoryActivities(
	circleMember: CircleMember,
	startDate: Date,
	endDate: Date
): List<HistoryActivity> {
	// Without a sync time nothing is loaded or recorded, and an empty list is returned.
	val syncTime = TimelineManager.getDate() ?: return emptyList()
	val retainedRequestedHistoryTimelines = mutableListOf<RequestedHistoryTimeline>()
	val requestedHistoryTimelines = AppDatabase.instance.requestedHistoryTimelineDao()
		.get(circleMember.userId, circleMember.circleId)
	var requestFromTime = startDate
	var requestToTime = endDate
	var matchedStartDate = startDate
	var matchedEndDate = endDate
	// Only the first match of each kind counts: one covering the whole range, one covering its
	// start and ending inside it, or one starting inside it and covering its end.
	val exactMatchedRequestedHistoryTimeline = requestedHistoryTimelines.firstOrNull {
		it.startTime <= startDate && it.endTime >= endDate
	}
	val startLeftsideMatchedRequestedHistoryTimeline = requestedHistoryTimelines.firstOrNull {
		it.startTime <= startDate && it.endTime > startDate && it.endTime <= endDate
	}
	val endRightsideMatchedRequestedHistoryTimeline = requestedHistoryTimelines.firstOrNull {
		it.startTime >= startDate && it.startTime < endDate && it.endTime >= endDate
	}

	if (exactMatchedRequestedHistoryTimeline != null) {
		// The refresh runs in its own scope, so this call returns stored rows without waiting for
		// the server.
		CoroutineScope(Dispatchers.Default).launch {
			try {
				// The combined condition holds exactly when syncTime is not after endDate, and a
				// refresh also needs more than 15 minutes since the record's lastUpdateTime.
				val shouldUpdate =
					(syncTime >= startDate && syncTime <= endDate) || syncTime < startDate || syncTime < endDate
				val exceedsUpdateThreshold =
					(syncTime.time - exactMatchedRequestedHistoryTimeline.lastUpdateTime.time > 15L * DateUtils.MINUTE_IN_MILLIS)

				if (shouldUpdate && exceedsUpdateThreshold) {
					val fromTimestamp = startDate.toISO8601()
					val toTimestamp = endDate.toISO8601()

					if (fromTimestamp != null && toTimestamp != null) {
						HistoryApiClient.getActivities(circleMember, fromTimestamp, toTimestamp)
					}
				}
			} catch (e: Exception) {
				// A failed background refresh is ignored; the stored activities are returned anyway.
			} finally {

			}
		}

		return AppDatabase.instance.historyActivityDao()
			.get(startDate.time, endDate.time, circleMember.userId, circleMember.circleId)
	}

	when {
		startLeftsideMatchedRequestedHistoryTimeline != null -> {
			// Requests start where the stored timeline ends unless that leaves under two days; for
			// example, ending 12 hours before requestToTime gives requestToTime minus 48 hours.
			requestFromTime =
				if (startLeftsideMatchedRequestedHistoryTimeline.endTime.timeTo(requestToTime) >= DateUtils.DAY_IN_MILLIS * 2)
					startLeftsideMatchedRequestedHistoryTimeline.endTime
				else Date(requestToTime.time - DateUtils.DAY_IN_MILLIS * 2)

			matchedStartDate = startLeftsideMatchedRequestedHistoryTimeline.startTime
			matchedEndDate = endDate
		}

		endRightsideMatchedRequestedHistoryTimeline != null -> {
			requestToTime = endRightsideMatchedRequestedHistoryTimeline.startTime
			matchedEndDate = endRightsideMatchedRequestedHistoryTimeline.endTime
			matchedStartDate = startDate
		}
	}

	// Every server request spans at least two days, counted back from requestToTime, even if this
	// reaches into an already requested range.
	requestFromTime =
		if (requestFromTime.timeTo(requestToTime) < DateUtils.DAY_IN_MILLIS * 2) Date(requestToTime.time - DateUtils.DAY_IN_MILLIS * 2)
		else requestFromTime

	val fromTimestamp = requestFromTime.toISO8601()

	if (fromTimestamp != null) {
		val toTimestamp = requestToTime.toISO8601()
		if (toTimestamp != null) {
			// The return value is unused; the activities returned are read from the database
			// below.
			HistoryApiClient.getActivities(circleMember, fromTimestamp, toTimestamp)
		}
	}

	val historyActivities = AppDatabase.instance.historyActivityDao()
		.get(startDate.time, endDate.time, circleMember.userId, circleMember.circleId)

	// Widens the merged range to a record starting at or containing its end, then to one ending at
	// or containing its start; those records are replaced by one.
	requestedHistoryTimelines.firstOrNull {
		it.startTime == matchedEndDate || (matchedEndDate <= it.endTime && matchedEndDate >= it.startTime)
	}?.let {
		retainedRequestedHistoryTimelines.add(it)
		matchedEndDate = it.endTime
	}
	requestedHistoryTimelines.firstOrNull {
		it.endTime == matchedStartDate || (matchedStartDate <= it.endTime && matchedStartDate >= it.startTime)
	}?.let {
		retainedRequestedHistoryTimelines.add(it)
		matchedStartDate = it.startTime
	}

	AppDatabase.instance.requestedHistoryTimelineDao().delete(retainedRequestedHistoryTimelines)
	val requestedHistoryTimeline = RequestedHistoryTimeline(
		circleMember.userId,
		circleMember.circleId,
		matchedStartDate,
		matchedEndDate,
		syncTime
	)
	AppDatabase.instance.requestedHistoryTimelineDao().upsert(requestedHistoryTimeline)

	Logger.debug(
		"HistoryManager",
		"Gotten history activities ${historyActivities.size}"
	)
	return historyActivities
}
