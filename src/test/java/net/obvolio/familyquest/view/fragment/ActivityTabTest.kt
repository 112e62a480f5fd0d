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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 28: the activity tab's history and quest-history pages list what the backend holds; a history card opens and Back leaves it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // a tall phone: the quest history lays out all its rows at once
class ActivityTabTest {
    @Test
    fun historyAndQuestHistoryListTheBackendsEventsAndACardOpensItsDetails() {
        val backend = TestHost.startBackend()
        try {
            TestHost.io { AppConfig.pullConfigurations() } // the server's time, before the first signed-in call
            val circle = TestHost.signedInOwnerWithCircle()
            val me = TestHost.io { CircleMemberManager.getRemoteCircleMembers(circle) }.single()
            // a drive of this morning, as the member's phone published it (the app's own stream format)
            val now = TestHost.io { TimelineManager.getDate()!! }.time
            listOf(LatLng(48.20, 16.37), LatLng(48.21, 16.38), LatLng(48.22, 16.39)).forEachIndexed { i, latLng ->
                backend.recordStreamEvent(circle.id, me.userId, StreamEvent.createFullMessage(now - 3_600_000 + i * 60_000, 7,
                    ContextType.CONTEXT_TYPE_IN_VEHICLE, StreamEvent.createMessageData(latLng, MQTTEventType.LOCATION_UPDATED, emptyMap())))
            }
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
            assertTrue(TestHost.await(60_000) { runCatching { rows(history()).any { "Drove" in it } }.getOrDefault(false) })

            TestHost.tap(tab._binding.questsButtonParentView)
            val quests = { tab.childFragmentManager.fragments.filterIsInstance<QuestsHistoryFragment>().single().recycler() }
            val questNames = { runCatching { rows(quests()).mapNotNull { r -> listOf("Dishes", "Homework").firstOrNull { it in r } } }.getOrDefault(emptyList()) }
            TestHost.await(60_000) { questNames().size >= 3 } // three events, once their rows are bound
            // newest first: Dishes done, Homework created, Dishes created
            assertEquals(listOf("Dishes", "Homework", "Dishes"), questNames())

            TestHost.tap(tab._binding.historyButtonParentView)
            TestHost.tap(history().findViewHolderForAdapterPosition(1)!!.itemView)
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

    /** The texts each row of the list shows, one string a row, in order. */
    private fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map { i ->
        val out = StringBuilder()
        fun walk(v: android.view.View) {
            if (v is TextView && v.isShown) out.append(v.text).append('|')
            if (v is android.view.ViewGroup) for (c in 0 until v.childCount) walk(v.getChildAt(c))
        }
        walk(list.getChildAt(i)); out.toString()
    }
}
