/*
 * Keeps the locally stored member history in step with the server and the app's reference date. It
 * pre-fetches missing history for each circle member, trims or deletes records older than thirty
 * days, and wipes all history state on demand. Activity loads and view-item loads each go through
 * their own mutex, so two calls of the same kind never run at once. Activity loads run on a
 * replaceable job, which resetJob cancels and renews. Before first use, it also seeds the MQTT
 * message context from the server's last published one.
 */
package net.obvolio.familyquest.api.manager

import android.text.format.DateUtils
import java.util.ArrayList
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.client.HistoryApiClient
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity
import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.timeTo
import net.obvolio.familyquest.extension.toDate
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.model.HistoryCardHeader
import net.obvolio.familyquest.view.model.HistoryItem

object HistoryManager : CoroutineScope {

    /**
     * A getter rather than a stored value, so each access picks up whichever job resetJob last
     * installed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private var job: Job = Job()

    /**
     * Separate locks, so an activity load never waits for a view-item load, while loads of the
     * same kind never overlap.
     */
    private val historyActivitiesMutex = Mutex()
    private val historyViewsMutex = Mutex()

    /** Context used for MQTT messages when the server has no published context yet. */
    private const val INITIAL_CONTEXT_ID = 1L

    suspend fun deleteAllHistoryData() {
        AppDatabase.getInstance().requestedHistoryTimelineDao().deleteAll()
        AppDatabase.getInstance().historyActivityDao().deleteAll()
        AppDatabase.getInstance().historyEventDao().deleteAll()
    }

    /**
     * Returns at once if a context has already been used. Otherwise the next context follows the
     * server's last published one, so a published 41 gives 42; with none published it falls back
     * to INITIAL_CONTEXT_ID. Either value is stored with the idle type.
     */
    suspend fun fetchLastPublishedContextIfNeeded() {
        if (Preferences.hasUsedContextForMqttMessages())
            return

        val lastPublishedContext = HistoryApiClient.getLastPublishedContext()
        if (lastPublishedContext != null)
            Preferences.setLastUsedContextOfMqttMessage(
                lastPublishedContext.first + 1,
                ContextType.CONTEXT_TYPE_IDLE
            )
        else
            Preferences.setLastUsedContextOfMqttMessage(
                INITIAL_CONTEXT_ID,
                ContextType.CONTEXT_TYPE_IDLE
            )
    }

    suspend fun getHistoryActivities(
        circleMember: CircleMember,
        startDate: Date,
        endDate: Date
    ): List<HistoryActivity> {
        historyActivitiesMutex.withLock {
            // Runs in this object's own context, the Default dispatcher plus job, so resetJob
            // cancels a load that is in flight.
            return withContext(coroutineContext) {
                loadHistoryActivities(circleMember, startDate, endDate)
            }
        }
    }

    suspend fun getUnprocessedHistoryViewItems(
        circleMember: CircleMember,
        startDate: Date,
        endDate: Date,
        createdHeaders: MutableSet<HistoryCardHeader>
    ): List<HistoryItem> {
        historyViewsMutex.withLock {
            // Unlike getHistoryActivities, this uses the bare Default dispatcher, so resetJob does
            // not cancel it; createdHeaders is passed straight through.
            return withContext(Dispatchers.Default) {
                loadUnprocessedHistoryViewItems(circleMember, startDate, endDate, createdHeaders)
            }
        }
    }

    suspend fun fetchCircleMembersHistoryIfNotAvailable(circle: Circle) {
        try {
            val currentHistoryTimelines =
                AppDatabase.getInstance().requestedHistoryTimelineDao().getAllInCircle(circle.id)
            val circleTimelineWarning =
                TimelineManager.getDate() ?: return
            val circleMembers = circle.getMembers()
            Logger.debug(
                "HistoryManager",
                "getting history for circle members #${circleMembers.size}"
            )
            circleMembers.forEach {
                // Each member has its own try, so one failed request is logged and the loop moves
                // on to the next member.
                try {
                    val memberTimelines =
                        currentHistoryTimelines.filter { rht -> rht.userId == it.userId }
                    var totalTimeAvailable = 0L
                    memberTimelines.forEach { rht ->
                        totalTimeAvailable += rht.endTime.timeTo(rht.startTime)
                    }
                    // A member is fetched when their requested timelines add up to less than two
                    // days; spans of 20 h and 10 h give 30 h, which is below 48 h, so a request
                    // goes out.
                    if (totalTimeAvailable < 2 * DateUtils.DAY_IN_MILLIS) {
                        Logger.debug(
                            "HistoryManager",
                            "requesting history for ${it.userId}"
                        )
                        // The window is the six days ending at the reference date, so a reference
                        // at day 10 asks for day 4 through day 10.
                        val startDate =
                            Date(circleTimelineWarning.time - 6 * DateUtils.DAY_IN_MILLIS)
                        getHistoryActivities(it, startDate, circleTimelineWarning)
                        // Requests already queue on historyActivitiesMutex; this pause spaces the
                        // per-member requests out further.
                        delay(500)
                    } else {
                        Logger.debug(
                            "HistoryManager",
                            "History for ${it.userId} is already available"
                        )
                    }
                } catch (e: Exception) {
                    Logger.error(
                        "HistoryManager",
                        "Couldn't pre-fetch user history",
                        e
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error("HistoryManager", "Couldn't pre-fetch users' histories", e)
        }
    }

    suspend fun clearOldCircleMembersHistoryIfAvailable() {
        try {
            val circleTimelineWarning =
                TimelineManager.getDate() ?: return
            // The cutoff is thirty days before the reference date, not before the current time.
            val thirtyDaysAgo: Date =
                (circleTimelineWarning.time - 30 * DateUtils.DAY_IN_MILLIS).toDate()
            val updatedTimelines = ArrayList<RequestedHistoryTimeline>()
            val requestedHistoryTimelineDao =
                AppDatabase.getInstance().requestedHistoryTimelineDao()
            val currentHistoryTimelines =
                requestedHistoryTimelineDao.getTimelinesOlderThan(thirtyDaysAgo)
            // A timeline running from 35 to 20 days before the reference gets its start moved to
            // 30 days before. One that both starts and ends before the cutoff is left unchanged
            // here.
            currentHistoryTimelines.forEach {
                // Timelines reaching past the cutoff are trimmed to start at it
                if (!(it.startTime < thirtyDaysAgo && it.endTime < thirtyDaysAgo)) {
                    it.startTime = thirtyDaysAgo
                    updatedTimelines.add(it)
                }
            }
            // Updates are written before the deletes, so trimmed timelines already start at the
            // cutoff when deleteHistoryOlderThan runs.
            requestedHistoryTimelineDao.update(updatedTimelines)
            requestedHistoryTimelineDao.deleteHistoryOlderThan(thirtyDaysAgo)
            AppDatabase.getInstance().historyActivityDao().deleteHistoryOlderThan(thirtyDaysAgo)
        } catch (e: Exception) {
            Logger.error("HistoryManager", "Couldn't delete old users' histories", e)
        }
    }

    /**
     * Sent events go first, then the three history tables, then the stored MQTT context.
     */
    suspend fun clearHistoryDataAndAssociatedData() {
        SentEventsManager.deleteSentEvents()
        deleteAllHistoryData()
        Preferences.removeLastUsedContextOfMqttMessage()
    }

    /**
     * Cancelling stops any activity load in flight. A fresh Job is needed because a cancelled one
     * would also cancel every later withContext on this scope.
     */
    fun resetJob() {
        job.cancel()
        job = Job()
    }

    /**
     * 5 × 60,000 ms gives 300,000, held as an Int.
     */
    private const val MAXIMUM_TIME_TO_REQUEST_NEW_DATA = 5 * DateUtils.MINUTE_IN_MILLIS.toInt()
}
