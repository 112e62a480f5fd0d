/*
 * Runs place and quest flows from MainActivity's start against one Backend that lives for the
 * whole class. Each test signs in an owner with a new circle and signs out in finally. Because the
 * backend keeps every test's data, lookups there are narrowed to the test's circle or rely on the
 * name order of the tests. Helpers wait for list rows, screens and dialogs, close the battery hint
 * that home shows, and read registered geofences by reflection. Each test checks both the
 * backend's stored JSON and what the app's own managers or views report.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.awaitScreen
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.TestHost.tapButton
import net.obvolio.familyquest.api.client.PlacesApiClient
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.TaskStepView
import net.obvolio.familyquest.view.manager.DialogManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Places and quests, from MainActivity's start: add, edit, delete a place (22), a place's alert bell (25),
 * a new quest with its steps (30), tick a subtask and complete a quest (31), use points through the points tutorial (33).
 * The place test runs first (name order): the app's location client keeps the Application of the first
 * test of the class, so the device's fix reaches it only there.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PlacesAndQuestsJobsTest {
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** DialogManager keeps its progress dialog between tests, and the next one's progress would dismiss it: each test waits until the app hides it. */
    @After fun progressHidden() = assertTrue(TestHost.await { !DialogManager.isProgressShown() })

    /** The row at [position] of [list], once it is laid out. */
    private fun row(list: RecyclerView, position: Int = 0): View {
        // findViewHolderForAdapterPosition gives null until the row is laid out, so the holder is
        // read again only once the wait has passed.
        assertTrue(TestHost.await { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The places list's first row, once it shows the place named [name]. */
    private fun placeRow(activity: MainActivity, name: String): View {
        val list = activity.onScreen<RecyclerView>(R.id.placesRecyclerView)
        // Only row 0 is checked, so this helper suits a list holding one place, as in the tests
        // here.
        assertTrue(TestHost.await { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.placeNameTextView)?.text?.toString() == name })
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** The ids of the geofences the geofencing service holds. */
    @Suppress("UNCHECKED_CAST")
    private fun geofenceIds(): Set<String> = Class.forName("com.google.android.gms.location.GeofencingClient")
        .getDeclaredField("GEOFENCES").apply { isAccessible = true }.get(null).let { (it as Map<String, *>).keys.toSet() }

    /** Home as the app starts, with the battery optimization hint it shows there closed, as a user would. */
    private fun startAtHome(): MainActivity = TestHost.startAtHome().also {
        // Waits for the hint to be visible before tapping its close button, which is looked up
        // inside the hint's view.
        assertTrue(TestHost.await { it._binding.customDialogParentView.isVisible })
        tap(it._binding.customDialogParentView.findViewById(R.id.closeDialogImageView))
    }

    /** Types [name] as the place's name, saves, and closes the done dialog. */
    private fun saveThePlaceAs(activity: MainActivity, name: String) {
        awaitScreen<EditPlaceFragment>(activity)
        activity.onScreen<EditText>(R.id.placeNameInputView).setText(name)
        tapButton(activity.onScreen(R.id.proceedButton))
        // The done dialog is told apart from other dialogs by being a MaterialDialog with a
        // dismissButton.
        val done = TestHost.awaitDialog { it is MaterialDialog && it.findViewById<View>(R.id.dismissButton) != null }
        tapButton(done.findViewById(R.id.dismissButton))
        awaitScreen<PlacesFragment>(activity)
    }

    @Test
    fun a_addEditAndDeleteAPlace() {
        TestHost.signedInOwnerWithCircle()
        try {
            // The device's position is set before the activity starts, and the new place is
            // expected to be saved at that fix, 47.07, 15.44.
            TestHost.deviceAt(47.07, 15.44)
            val activity = startAtHome()
            tap(activity.onScreen<View>(R.id.placesParentView))
            awaitScreen<PlacesFragment>(activity)
            tap(activity.onScreen<View>(R.id.addPlaceEmptyImageView))
            saveThePlaceAs(activity, "School")
            // single() over all stored places holds because this test runs first in the class and
            // so meets an empty shared backend.
            val place = backend.places.values.single()
            val id = place["id"].asString
            assertEquals("School", place["name"].asString)
            // Coordinates are stored as one "lat, lng" string: "47.07, 15.44" splits into 47.07
            // and 15.44, which are compared within 0.001.
            val (lat, lng) = place["coordinates"].asString.split(",").map { it.trim().toDouble() }
            assertEquals(47.07, lat, 0.001)
            assertEquals(15.44, lng, 0.001)
            assertEquals("School", io { PlacesManager.getPlaceImmediately(id) }?.name)
            // Saving the place must also register a geofence under the place's id, and deleting it
            // must remove that geofence again.
            assertTrue(id in geofenceIds())

            tap(placeRow(activity, "School"))
            saveThePlaceAs(activity, "Old school")
            assertEquals("Old school", backend.places[id]?.get("name")?.asString)
            assertTrue(TestHost.await { io { PlacesManager.getPlaceImmediately(id) }?.name == "Old school" })

            tap(placeRow(activity, "Old school"))
            awaitScreen<EditPlaceFragment>(activity)
            tapButton(activity.onScreen(R.id.deleteButton))
            // Confirms the delete in the dialog that the delete button opens.
            TestHost.tapDialogButton()
            assertTrue(TestHost.await { backend.places.isEmpty() })
            assertTrue(TestHost.await { io { PlacesManager.getPlaceImmediately(id) } == null })
            assertFalse(id in geofenceIds())
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun b_aPlacesBellSetsItsArrivalAndDepartureAlerts() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            // The place is created through the API client before the activity starts, so the list
            // shows it when it opens.
            val placeId = io { PlacesApiClient.createPlace(circle.id, "School", PlaceIcon.SCHOOL, LatLng(48.2, 16.37), "Gasse 1", 150) }.id
            val activity = startAtHome()
            tap(activity.onScreen<View>(R.id.placesParentView))
            awaitScreen<PlacesFragment>(activity)
            val bell = row(activity.onScreen(R.id.placesRecyclerView)).findViewById<View>(R.id.switchNotificationView)
            // The bell's tag carries its on/off state as a Boolean once the row is bound, and the
            // tap is expected to flip it.
            assertTrue(TestHost.await { bell.tag is Boolean })
            val on = !(bell.tag as Boolean)
            tap(bell)
            assertTrue(TestHost.await { bell.tag == on })
            // Rules are matched by the placeId in their eventPayload. The backend upserts rules
            // keyed by circle, watched user, event type and place. Both the entered and the exited
            // rule must carry the new notify state.
            val rules = backend.watchRules.values.filter { it.getAsJsonObject("eventPayload")?.get("placeId")?.asString == placeId }
            assertEquals(setOf("place.entered", "place.exited"), rules.map { it["eventType"].asString }.toSet())
            assertTrue(rules.all { it["notify"].asBoolean == on })
        } finally {
            TestHost.signOut()
        }
    }

    /** A user who has seen the points tutorial (job 33) that the quests screen opens for an owner with points. */
    private fun pointsTutorialWatched() = Preferences.setUsePointTutorialWatched(true)

    /** Quests, opened from home by such a user. */
    private fun openQuests(): MainActivity {
        pointsTutorialWatched()
        val activity = startAtHome()
        tap(activity.onScreen<View>(R.id.questsParentView))
        awaitScreen<QuestsFragment>(activity)
        return activity
    }

    @Test
    fun c_aNewQuestKeepsTheStepsTypedBeforeItsLocation() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val activity = openQuests()
            // The add button opens the action tutorial first; closing it leads on to the new-quest
            // form.
            tap(activity.onScreen<View>(R.id.addQuestImageView).findViewById(R.id.roundedButtonView))
            awaitScreen<ActionTutorialsFragment>(activity)
            tap(activity.onScreen<View>(R.id.closeButton))
            val form = awaitScreen<NewQuestFragment>(activity)
            form._binding.questNameEditText.setText("Dishes")
            // Reads the step fields anew at each call instead of keeping a list, so each index
            // refers to the step views present at that moment.
            fun steps() = form._binding.stepsParentView.children.map { (it as TaskStepView)._binding.stepEditText }.toList()
            steps()[0].setText("Plates")
            steps()[1].setText("Cups")

            tap(form._binding.chooseLocationParentView)
            awaitScreen<EditTaskLocationFragment>(activity)
            // The condition never holds, so this only lets up to 1_000 pass on the location screen
            // before it is confirmed.
            TestHost.await(1_000) { false }
            tapButton(activity.onScreen(R.id.proceedButton))
            awaitScreen<NewQuestFragment>(activity)
            form._binding.addLocationEditText.setText("Kitchen")
            // Member views appear only after a while, so the first one is tapped only once the
            // list holds one.
            assertTrue(TestHost.await { form.circleMembersViews.isNotEmpty() })
            tap(form.circleMembersViews[0])
            tap(form._binding.saveButtonParentView)

            // Filtered by this test's circle, since earlier tests in the class leave their tasks
            // in the shared backend.
            assertTrue(TestHost.await { backend.tasks.values.any { it["circleId"].asString == circle.id } })
            val task = backend.tasks.values.single { it["circleId"].asString == circle.id }
            assertEquals("Dishes", task["title"].asString)
            // The subtasks typed before choosing a location must arrive in their typed order, both
            // on the backend and through TaskManager.
            assertEquals(listOf("Plates", "Cups"), task.getAsJsonArray("subtasks").map { it.asJsonObject["title"].asString })
            assertEquals(listOf("Plates", "Cups"), io { TaskManager.getSubTasks(task["id"].asString) }.map { it.title })
            awaitScreen<QuestsFragment>(activity)
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun d_tickASubtaskThenCompleteTheQuest() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val me = io { CircleMemberManager.getRemoteCircleMembers(circle) }.single { it.userId == currentUser!!.id }
            // The quest is created through TaskManager before the activity starts, assigned to the
            // user's own membership, with one open subtask.
            io { TaskManager.createTask("Dishes", circle.id, me.id, coordinates = null, address = null, dueDate = null,
                subTasks = listOf(hashMapOf<String, Any>("title" to "Plates", "completed" to false))) }
            // task is the backend's stored object, which the backend changes in place on a PATCH,
            // so the later waits read its current state.
            val task = backend.tasks.values.single { it["circleId"].asString == circle.id }
            val activity = openQuests()
            val quest = row(activity.onScreen(R.id.ongoingRecyclerView))
            // Tapping the quest shows its subtask list, and the first subtask row is then tapped
            // to tick it.
            tap(quest.findViewById(R.id.taskParentView))
            tap(row(quest.findViewById(R.id.subTaskRecyclerView)))
            assertTrue(TestHost.await { task.getAsJsonArray("subtasks")[0].asJsonObject["completed"].asBoolean })

            // Tapping the quest's circle image completes the whole quest, which the backend must
            // record as completed true.
            tap(quest.findViewById(R.id.circleImageView))
            assertTrue(TestHost.await { task["completed"].asBoolean })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun e_thePointsTutorialsContinueOpensUsePointsWhoseUseTakesThePointsOff() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            // The caller's membership in this circle, read live from the backend. held is taken
            // first so the check does not depend on the starting amount.
            val me = backend.memberships.values.single { it["circleId"].asString == circle.id }
            val held = me["rewardPoints"].asInt
            val activity = openQuests()
            tap(activity.onScreen<View>(R.id.editPointImageView).findViewById(R.id.roundedButtonView))
            awaitScreen<PointsTutorialFragment>(activity)
            tapButton(activity.onScreen<View>(R.id.parentOneIncluder).findViewById(R.id.continueButton))
            // The use-points dialog is recognized by its usePointsButton, and QuestsFragment is
            // expected underneath it once the tutorial closes.
            val dialog = TestHost.awaitDialog { it.findViewById<View>(R.id.usePointsButton) != null }
            awaitScreen<QuestsFragment>(activity)
            tap(dialog.findViewById(R.id.increasePointsImageView))
            // One tap on the plus icon must set the amount to 1.
            assertTrue(TestHost.await { dialog.findViewById<TextView>(R.id.pointsTextView).text.toString() == "1" })
            tapButton(dialog.findViewById(R.id.usePointsButton))
            // Using 1 point must lower the membership's rewardPoints by one, for example from 5 to
            // 4.
            assertTrue(TestHost.await { me["rewardPoints"].asInt == held - 1 })
        } finally {
            TestHost.signOut()
        }
    }
}
