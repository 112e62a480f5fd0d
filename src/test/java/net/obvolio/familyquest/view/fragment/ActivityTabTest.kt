package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.ZoneOffset
import java.util.Calendar
import java.util.TimeZone

/** Job 28: the activity tab's history, quest-history and drive-report pages show what the backend holds, on the
 *  default screen; a history card opens and Back leaves it. */
@RunWith(RobolectricTestRunner::class)
class ActivityTabTest {
    private val zone = TimeZone.getDefault()

    /** The pages group by the local day and the week from Monday, and the events lie up to an hour before now: the
     *  test runs in a zone where it is now about noon, so they stay in today and this week at any hour and weekday. */
    @Before
    fun aboutNoon() = TimeZone.setDefault(TimeZone.getTimeZone(
        ZoneOffset.ofHours(12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun historyQuestHistoryAndDriveReportShowTheBackendsEventsAndACardOpensItsDetails() {
        val backend = TestHost.startBackend()
        try {
            TestHost.io { AppConfig.pullConfigurations() } // the server's time, before the first signed-in call
            val circle = TestHost.signedInOwnerWithCircle()
            val me = TestHost.io { CircleMemberManager.getRemoteCircleMembers(circle) }.single()
            // a drive of this morning, as the member's phone published it (the app's own stream format)
            val now = TestHost.io { TimelineManager.getDate()!! }.time
            // Points at 60, 59 and 58 minutes before the server's now, on a vehicle context.
            listOf(LatLng(48.20, 16.37), LatLng(48.21, 16.38), LatLng(48.22, 16.39)).forEachIndexed { i, latLng ->
                backend.recordStreamEvent(circle.id, me.userId, StreamEvent.createFullMessage(now - 3_600_000 + i * 60_000, 7,
                    ContextType.CONTEXT_TYPE_IN_VEHICLE, StreamEvent.createMessageData(latLng, MQTTEventType.LOCATION_UPDATED, emptyMap())))
            }
            // then a stay where the drive ended (its card comes first)
            listOf(now - 3_000_000, now - 600_000).forEach { t -> backend.recordStreamEvent(circle.id, me.userId, StreamEvent.createFullMessage(t, 8,
                ContextType.CONTEXT_TYPE_IDLE, StreamEvent.createMessageData(LatLng(48.22, 16.39), MQTTEventType.LOCATION_UPDATED, emptyMap()))) }
            // two quests, the first one done: three task events in the circle's notifications timeline
            TestHost.io {
                TaskManager.createTask("Dishes", circle.id, me.id, coordinates = null, address = null, dueDate = null, subTasks = emptyList())
                TaskManager.createTask("Homework", circle.id, me.id, coordinates = null, address = null, dueDate = null, subTasks = emptyList())
                val dishes = TaskManager.getRemoteTasks().first { it.title == "Dishes" }
                TaskManager.updateTask(dishes, completed = true, description = null, coordinates = null, address = null, dueDate = null)
            }

            // battery optimization already off for the app, so home's in-app prompt for it doesn't cover the screens
            org.robolectric.Shadows.shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
            val activity = TestHost.startAtHome()
            activity.getCurrentFragment()!!.findNavController().navigate(R.id.userActivitiesFragment)
            assertTrue(TestHost.await { activity.getCurrentFragment() is UserActivitiesFragment })
            val tab = activity.getCurrentFragment() as UserActivitiesFragment
            val history = { tab.childFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()._binding.historyRecyclerView }
            // both cards read on screen: the stay's takes the height its words need and leaves room for the drive's
            assertTrue(TestHost.await(60_000) { runCatching { rows(history()).run { any { "Stayed at" in it } && any { "Drove" in it } } }.getOrDefault(false) })
            // Kept as the exact shown text, because the drive report below has to display the same
            // string.
            val drove = Regex("Drove ([0-9.]+) km").find(rows(history()).joinToString())!!.groupValues[1]

            TestHost.tap(tab._binding.questsButtonParentView)
            val quests = { tab.childFragmentManager.fragments.filterIsInstance<QuestsHistoryFragment>().single().recycler() }
            val questNames = { runCatching { rows(quests()).mapNotNull { r -> listOf("Dishes", "Homework").firstOrNull { it in r } } }.getOrDefault(emptyList()) }
            // newest first, on screen: Dishes done, Homework created, then Dishes created once the list is scrolled
            assertTrue(TestHost.await(60_000) { questNames().take(2) == listOf("Dishes", "Homework") })
            // Rows off screen read as "", so the list is scrolled to its end before the oldest
            // entries can be read.
            quests().scrollToPosition(quests().adapter!!.itemCount - 1)
            assertTrue(TestHost.await { questNames().takeLast(2) == listOf("Homework", "Dishes") })

            // the drive report sums the backend's drive as the history card does
            TestHost.tap(tab._binding.driveReportsButtonParentView)
            val report = { tab.childFragmentManager.fragments.filterIsInstance<DriveReportsFragment>().single()._binding.driveEventsIncluder }
            assertTrue(TestHost.await { runCatching { report().totalDrivesTextView.text.toString() == "1" }.getOrDefault(false) })
            // Compared as text, so both screens must format the distance the same way.
            assertEquals(drove, report().distanceCoveredTextView.text.toString())
            assertTrue(report().topSpeedTextView.text.toString() != "0")

            TestHost.tap(tab._binding.historyButtonParentView)
            assertTrue(TestHost.await { runCatching { rows(history()).any { "Drove" in it } }.getOrDefault(false) })
            // rows() keeps one entry per child, even for hidden ones, so this index matches
            // getChildAt.
            TestHost.tap(history().getChildAt(rows(history()).indexOfFirst { "Drove" in it }))
            assertTrue(TestHost.await { activity.getCurrentFragment() is HistoryCardDetailsFragment })
            val details = activity.getCurrentFragment() as HistoryCardDetailsFragment
            assertTrue(TestHost.await { details._binding.cardReportCard.isShown && details._binding.destinationStartTextView.text.isNotEmpty() })
            TestHost.tap(details._binding.backParentView.findViewById(R.id.roundedButtonView))
            assertTrue(TestHost.await { activity.getCurrentFragment() is UserActivitiesFragment })
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }

    private fun QuestsHistoryFragment.recycler(): RecyclerView =
        view!!.findViewById(R.id.questsHistoryRecyclerView)

    /** The texts each row of the list shows on screen, one string a row, in order. */
    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { i ->
        if (list.getChildAt(i).run { height == 0 || !getGlobalVisibleRect(android.graphics.Rect()) }) return@map ""
        val out = StringBuilder()
        fun walk(v: android.view.View) {
            // Only text that is shown and has width counts; '|' keeps neighbouring texts apart.
            if (v is TextView && v.isShown && v.width > 0) out.append(v.text).append('|')
            if (v is android.view.ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
        }
        walk(list.getChildAt(i)); out.toString()
    }
}
