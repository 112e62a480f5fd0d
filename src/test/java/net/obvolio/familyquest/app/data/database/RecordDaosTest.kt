/*
 * Tests the DAOs for stored records: history activities with their events and requested timelines,
 * interactions and their timelines, quest history, system tray notifications, received and debug
 * events, and cached addresses. The setup method inserts user u1 and circle c1 so that rows can
 * refer to them. Times are small millisecond values such as 1_000, so each query's window bounds
 * can be traced by hand.
 */
package net.obvolio.familyquest.app.data.database

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.DebugEvent
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.data.database.entity.Interaction
import net.obvolio.familyquest.app.data.database.entity.LocationAddress
import net.obvolio.familyquest.app.data.database.entity.QuestHistory
import net.obvolio.familyquest.app.data.database.entity.ReceivedEvent
import net.obvolio.familyquest.app.data.database.entity.RequestedHistoryTimeline
import net.obvolio.familyquest.app.data.database.entity.RequestedInteractionsTimeline
import net.obvolio.familyquest.app.data.database.entity.SystemTrayNotification
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.model.MessageType.PLACE_ENTER
import net.obvolio.familyquest.app.data.model.MessageType.PLACE_EXIT
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.InAppNotificationType.MESSAGE_BROADCAST
import net.obvolio.familyquest.app.enums.InAppNotificationType.PLACE_ADDED
import net.obvolio.familyquest.app.enums.InAppNotificationType.QUEST_COMPLETED
import net.obvolio.familyquest.app.enums.InAppNotificationType.QUEST_CREATED
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState.DISMISSED
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState.SHOWING
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState.UNDER_PROCESS
import net.obvolio.familyquest.service.mqtt.MQTTEventType.HARD_BRAKING
import net.obvolio.familyquest.service.mqtt.MQTTEventType.LOCATION_UPDATED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Travel history, interactions, quest history, tray notifications, events and cached addresses. */
class RecordDaosTest : DaoTestBase() {
    @Before
    fun member() {
        io { db.userDao().insert(User("u1", fullName = "Ann")) }
        io { db.circleDao().insert(Circle("c1", "Family")) }
    }

    @Test
    fun historyActivitiesTheirEventsAndRequestedTimelines() = io {
        val activities = db.historyActivityDao()
        val events = db.historyEventDao()
        // Activity 7 spans 1_000 to 2_000 and its copy 8 spans 3_000 to 4_000, so the windows
        // below can only reach 7.
        val idle = HistoryActivity("7", 7, ContextType.CONTEXT_TYPE_IDLE, "u1", "c1", Date(1_000), Date(2_000), null, null, null, null)
        activities.upsert(listOf(idle, idle.copy(id = "8", contextId = 8, startTime = Date(3_000), endTime = Date(4_000))))
        // An activity that runs into the asked window belongs to it.
        assertEquals(listOf("7"), activities.get(1_500, 2_500, "u1", "c1").map { it.id })
        // So does one that spans the whole window, as a day at home spans the hours asked.
        assertEquals(listOf("7"), activities.get(1_200, 1_800, "u1", "c1").map { it.id })
        // Upserting the same id replaces row 7, so the single-id get reads the new idling address.
        activities.upsert(idle.copy(idlingAddress = "Park"))
        assertEquals("Park", activities.get("7", "u1", "c1").idlingAddress)
        // The later event is inserted first, so the ordered read below shows that getBy sorts by
        // time: 1_100 before 1_200.
        events.upsert(listOf(
            HistoryEvent(Date(1_200), "7", "u1", "c1", LOCATION_UPDATED, LatLng(3.0, 4.0), "{}"),
            HistoryEvent(Date(1_100), "7", "u1", "c1", HARD_BRAKING, LatLng(1.0, 2.0), "{}")))
        // A card's first and last events are where its activity started and ended.
        assertEquals(listOf(LatLng(1.0, 2.0), LatLng(3.0, 4.0)), events.getBy(listOf("7"), "u1", "c1").map { it.location })
        // The optional list of types narrows the events to HARD_BRAKING.
        assertEquals(listOf(HARD_BRAKING), events.getBy(listOf("7"), "u1", "c1", listOf(HARD_BRAKING)).map { it.eventType })
        // HistoryApiClient deletes refetched activities by context id; their events go with them.
        activities.deleteMemberHistory("u1", "c1", listOf(7L))
        assertTrue(events.getBy(listOf("7"), "u1", "c1").isEmpty())

        // HistoryFragment pages on from the end of the latest requested timeline.
        val timelines = db.requestedHistoryTimelineDao()
        // Two timelines for u1 in c1, 0 to 5_000 and 6_000 to 9_000, each with its last date equal
        // to its end.
        timelines.upsert(RequestedHistoryTimeline("u1", "c1", Date(0), Date(5_000), Date(5_000)))
        timelines.upsert(RequestedHistoryTimeline("u1", "c1", Date(6_000), Date(9_000), Date(9_000)))
        // The latest is the one that ends at 9_000.
        assertEquals(Date(9_000), timelines.getLatest("u1", "c1")!!.endTime)
        // Only the first timeline reaches into the window 1_000 to 4_000.
        assertEquals(listOf(Date(0)), timelines.getAllRelated("u1", "c1", Date(1_000), Date(4_000)).map { it.startTime })
        // The window 5_500 to 9_500 encloses the second timeline, which is deleted. The first,
        // ending at 5_000, stays.
        timelines.deleteAllIn("u1", "c1", Date(5_500), Date(9_500))
        assertEquals(listOf(Date(5_000)), timelines.get("u1", "c1").map { it.endTime })
    }

    @Test
    fun interactionsKeepTheFirstCopyAndCountTheUnseen() {
        val dao = db.interactionDao()
        // unseen is at 2_000. The seen copy at 1_000 differs in time, so both rows are kept.
        val unseen = Interaction(MESSAGE_BROADCAST, false, "u1", "c1", "hi", mapOf(), 2_000)
        io { dao.insertIgnore(listOf(unseen.copy(isSeen = true, time = 1_000), unseen)) }
        // A copy that differs only in its message clashes with the stored unseen row and is
        // ignored, which returns -1.
        assertEquals(-1L, io { dao.insertIgnore(unseen.copy(message = "again")) })
        // Both ends of the window count: the rows at 1_000 and 2_000 both come back, and neither
        // message was changed to "again".
        assertEquals(listOf("hi", "hi"), io { dao.getInteractionsBetween("c1", 1_000, 2_000) }.map { it.message })
        // One unseen interaction is counted at first; marking it seen brings the count to 0.
        val unseenCounts = dao.unseenCountLiveData("c1", 0).values()
        io { dao.update(listOf(unseen.copy(isSeen = true))) }
        assertEquals(listOf(1, 0), unseenCounts)

        val timelines = db.requestedInteractionsTimelineDao()
        io { timelines.upsert(RequestedInteractionsTimeline("u1", "c1", Date(0), Date(1_000), Date(1_000))) }
        io { timelines.upsert(RequestedInteractionsTimeline("u1", "c1", Date(2_000), Date(3_000), Date(3_000))) }
        // The timelines come back latest first, ending at 3_000 and then 1_000.
        assertEquals(listOf(Date(3_000), Date(1_000)), io { timelines.get("u1", "c1") }.map { it.endTime })
    }

    @Test
    fun questHistoryOfTheAskedTypesAndWindowNewestFirst() = io {
        val dao = db.questHistoryDao()
        // The copies add a completed quest at 3_000, a PLACE_ADDED row at 2_000 and another
        // created quest at 9_000.
        val created = QuestHistory(QUEST_CREATED, "u1", "u2", "c1", "Dishes", "t1", mapOf(), 1_000)
        dao.reinsert(listOf(created, created.copy(eventType = QUEST_COMPLETED, time = 3_000),
            created.copy(eventType = PLACE_ADDED, time = 2_000), created.copy(time = 9_000)))
        // Reinserting created with a new title replaces that row, so there is still only one row
        // at 1_000.
        dao.reinsert(listOf(created.copy(title = "Dishes again")))
        // The window 1_000 to 3_000 drops the row at 9_000 and the type list drops PLACE_ADDED,
        // which leaves 3_000 then 1_000, newest first.
        val shown = dao.getQuestHistoryBetween("c1", 1_000, 3_000, listOf(QUEST_CREATED, QUEST_COMPLETED))
        assertEquals(listOf(3_000L, 1_000L), shown.map { it.time })
        assertEquals("Dishes again", shown.last().title)
    }

    @Test
    fun trayNotificationsAreUpsertedAndFoundByMemberTypeAndState() = io {
        val dao = db.systemTrayNotificationDao()
        // Notification 1 is a place enter at 1_000 and notification 2 a place exit at 2_000, both
        // SHOWING.
        val enter = SystemTrayNotification(1, "u1", "c1", PLACE_ENTER, 1_000, null, SHOWING)
        dao.upsert(enter)
        dao.upsert(SystemTrayNotification(2, "u1", "c1", PLACE_EXIT, 2_000, mapOf("placeId" to "p1"), SHOWING))
        // Of the member's notifications with these types and states, the latest, id 2, is
        // returned.
        assertEquals(2, dao.getLastNotificationFromMember("u1", "c1", listOf(PLACE_ENTER, PLACE_EXIT), listOf(SHOWING, UNDER_PROCESS))!!.id)
        // The upsert on id 1 replaces its state with DISMISSED.
        dao.upsert(enter.copy(state = DISMISSED))
        // Looked up by id and time, notification 1 at 1_000 now reads DISMISSED.
        assertEquals(DISMISSED, dao.getBy(1, 1_000)!!.state)
        // The lookup by user, type and the window 0 to 1_500 still finds the enter notification
        // after it was dismissed.
        assertNotNull(dao.getBy("u1", PLACE_ENTER, 0, 1_500))
        // Only DISMISSED rows are removed, so id 2 remains.
        dao.clearNotificationsWithState(listOf(DISMISSED))
        assertEquals(listOf(2), dao.all().map { it.id })
    }

    @Test
    fun receivedEventsKeepOneRowAndDebugEventsWaitForTheirAck() = io {
        val received = db.receivedEventDao()
        received.insert(ReceivedEvent("u2", "u1", "c1", "check-in", "first", 1_000))
        // This event matches the first in sender, receiver, circle and type and differs only in
        // message and time. The upsert replaces the first row, leaving one row.
        received.upsert(ReceivedEvent("u2", "u1", "c1", "check-in", "second", 2_000))
        assertEquals(listOf("second"), received.allImmediately().map { it.message })

        val debug = db.debugEventDao()
        // Both debug events are at 1_000; only the one without an ack delay is reported as
        // pending.
        debug.insert(DebugEvent("pending", true, time = 1_000))
        debug.insert(DebugEvent("acked", true, time = 1_000, ackDelay = 50))
        assertEquals(listOf("pending"), debug.getPendingAckStateSendingDebugEvents()!!.map { it.id })
        // Both events are older than 1_100, yet only acked is deleted and the pending one is kept.
        debug.deleteAllDebugEventBeforeTime(1_100)
        assertEquals(listOf("pending"), debug.all().map { it.id })
    }

    @Test
    fun cachedAddressesLoseTheOldestFirst() = io {
        val dao = db.locationAddressDao()
        // Three addresses, cached at 1_000, 2_000 and 3_000 ms.
        for (i in 1..3) dao.insert(LocationAddress(LatLng(i.toDouble(), 1.0), "Street $i", "Area $i", Date(i * 1_000L)))
        // Removing the two oldest leaves only the address at 3_000.
        dao.deleteOldest(2)
        assertEquals(listOf("Area 3"), dao.all().map { it.mainAreaName })
        assertEquals(1, dao.count())
    }
}
