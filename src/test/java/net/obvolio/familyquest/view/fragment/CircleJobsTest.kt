/*
 * These tests drive MainActivity under Robolectric through a circle's jobs, against one backend
 * that every test in the class shares. The backend is started once before the first test and
 * stopped after the last. Each test signs in, or starts fresh, and moves through the screens by
 * tapping views. It then checks the backend's in-memory maps (circles, invites, memberships,
 * subscriptions, files), and in one case the app's local store. Every test signs out in its
 * finally block, so the next one starts with no user, but what a test wrote to the backend stays
 * there for the rest of the class.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.awaitScreen
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.TestHost.tapButton
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.ProceedButton
import net.obvolio.familyquest.view.manager.DialogManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The circle's jobs, from MainActivity's start: create a circle (11), invite with code and share (12), manage it (14), change a member's role (15), assign roles (16). */
@RunWith(RobolectricTestRunner::class)
class CircleJobsTest {
    /**
     * One backend per class, held in a lateinit field, so a test that ran before start() would
     * throw on first use.
     */
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /**
     * A new anonymous user with no circle reaches the create-or-join screen, creates a circle, and
     * then checks its invite code and shared link.
     */
    @Test
    fun createACircleThenInviteWithItsCodeAndShareTheLink() {
        TestHost.freshStart()
        try {
            io { UserManager.signUpByAnonymous() }
            // An adult birth date and both age flags set to true, the same values the other
            // sign-ups in these tests use.
            io { UserManager.updateUserConfig(birthDate = "1990-01-01T00:00:00.000Z", isAboveThirteen = true, isAboveSixteen = true) }
            TestHost.grantStartPermissions()
            TestHost.bindMqttService()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitScreen<CreateOrJoinCircleFragment>(activity)
            tapButton(activity.onScreen(R.id.createCircleButton))
            awaitScreen<InviteMemberFragment>(activity)
            // single() fails unless the backend holds exactly one circle at this point, so this
            // check depends on no other circle being stored yet.
            val circle = backend.circles.values.single()
            assertEquals(activity.getString(R.string.family), circle["name"].asString)
            // Creating the circle must also store a subscription whose circleId is the new
            // circle's id.
            assertTrue(backend.subscriptions.values.any { it["circleId"]?.asString == circle["id"].asString })

            // Job 12: the code shown is the circle's invite; Share hands its link to another app.
            val codeView = activity.findViewById<TextView>(R.id.codeTextView)
            // The code view is filled in asynchronously, so the test waits for text before
            // comparing it.
            assertTrue(TestHost.await { codeView.text.isNotEmpty() })
            // The invite whose value is this circle's id; single() fails if there is none or more
            // than one.
            val code = backend.invites.entries.single { it.value == circle["id"].asString }.key
            // The code is shown split after its fourth character with the dash string between the
            // parts, so a code "ABCD1234" reads "ABCD <dash> 1234".
            assertEquals("${code.take(4)} ${activity.getString(R.string.dash)} ${code.drop(4)}", codeView.text.toString())
            tapButton(activity.onScreen(R.id.shareButton))
            // Share starts the chooser activity asynchronously, so the test waits until
            // Robolectric has recorded a started activity before taking it.
            assertTrue(TestHost.await { shadowOf(activity).peekNextStartedActivity() != null })
            val share = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_SEND, share.action)
            // The shared text is parsed as a URI and resolved through FirebaseDynamicLinks; the
            // result is a Task that completes later.
            val link = FirebaseDynamicLinks.getInstance().getDynamicLink(Intent(Intent.ACTION_VIEW, Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT))))
            assertTrue(TestHost.await { link.isComplete })
            // The link string is also the failure message, so a mismatch shows the link that was
            // resolved; it must end with the raw code.
            assertTrue(link.result?.link.toString(), link.result?.link.toString().endsWith(code))
        } finally {
            TestHost.signOut()
        }
    }

    /**
     * The owner's circle gets a member who joined with a code and has no role yet, so the start
     * stops at the role assignment screen instead of home.
     */
    @Test
    fun assignTheRoleOfAMemberWhoJoined() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val code = io { CircleManager.generateInvitationCode(circle) }
            // The second phone joins through the backend with the code; the id of the returned
            // membership is kept so its role can be read later.
            val membership = TestHost.OtherPhone(backend).join(code)["id"].asString
            // Pulls the remote members into the app before MainActivity starts, so the assign
            // screen can list the new member.
            io { CircleMemberManager.getRemoteCircleMembers(circle) }
            // Permissions are granted and the MQTT service is bound before the activity is built
            // and set up.
            val activity = TestHost.run { grantStartPermissions(); bindMqttService(); Robolectric.buildActivity(MainActivity::class.java).setup().get() }
            awaitScreen<AssignMemberRoleFragment>(activity)
            val list = activity.findViewById<RecyclerView>(R.id.assignMemberRoleRecyclerView)
            // The row at position 0 exists only after the RecyclerView lays it out, so the test
            // waits for it.
            assertTrue(TestHost.await { list.findViewHolderForAdapterPosition(0) != null })
            tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.firstOptionClickView))
            tapButton(activity.onScreen(R.id.assignMemberProceedButton))
            // Picking the first option and proceeding must leave the membership's role as ADMIN on
            // the backend.
            assertTrue(TestHost.await { backend.memberships[membership]?.get("role")?.asString == "ADMIN" })
            awaitScreen<HomeFragment>(activity)
        } finally {
            TestHost.signOut()
        }
    }

    /** Job 15: on the family screen the owner makes a child a guardian; the backend, Room and the role dialog hold it. */
    @Test
    fun changeTheRoleOfAMember() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val code = io { CircleManager.generateInvitationCode(circle) }
            val membership = TestHost.OtherPhone(backend).join(code)["id"].asString
            // Role MEMBER and roleReviewed true are written straight into the backend's
            // membership, unlike the previous test, so startAtHome can get to home; the later
            // ADMIN check then shows a real change.
            backend.memberships[membership]!!.apply { addProperty("role", "MEMBER"); addProperty("roleReviewed", true) }
            io { CircleMemberManager.getRemoteCircleMembers(circle) }
            val activity = TestHost.startAtHome()
            tap(activity.onScreen<View>(R.id.settingsParentView))
            awaitScreen<SettingsFragment>(activity)
            tap(activity.onScreen<View>(R.id.familyParentView))
            awaitScreen<FamilyFragment>(activity)
            val list = activity.onScreen<RecyclerView>(R.id.familyRecyclerView)
            // The member being edited is at adapter position 1, and that row exists only once it
            // is laid out.
            assertTrue(TestHost.await { list.findViewHolderForAdapterPosition(1) != null })
            tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.editMemberImageView))
            awaitScreen<EditCircleMemberFragment>(activity)
            tap(activity.onScreen<View>(R.id.changeRoleParentView))
            // The role dialog is recognized by its save view; any other dialog is skipped.
            val dialog = TestHost.awaitDialog { it.findViewById<View>(R.id.saveTextView) != null }
            tap(dialog.findViewById(R.id.firstOptionsTextView))
            tap(dialog.findViewById(R.id.saveTextView))

            assertTrue(TestHost.await { backend.memberships[membership]?.get("role")?.asString == "ADMIN" })
            // Waits for the progress dialog to close before reading the local copy, so the save
            // has finished.
            assertTrue(TestHost.await { !DialogManager.isProgressShown() })
            // The local copy of the membership must hold ADMIN as well as the backend's.
            assertEquals(Role.ADMIN, io { CircleMemberManager.getCircleMember(membership) }!!.role)
            tap(activity.onScreen<View>(R.id.changeRoleParentView))
            // `it !== dialog` skips the first dialog, which may still be the latest one reported,
            // so the test waits for the reopened one.
            val again = TestHost.awaitDialog { it !== dialog && it.findViewById<View>(R.id.saveTextView) != null }
            // The selected option has a background and the unselected one has none, so the
            // reopened dialog marks ADMIN as chosen.
            assertNotNull(again.findViewById<View>(R.id.firstOptionsParentView).background)
            assertNull(again.findViewById<View>(R.id.secondOptionParentView).background)
        } finally {
            TestHost.signOut()
        }
    }

    /**
     * The owner edits the family profile, takes a photo through the camera answer TestHost
     * provides, and saves; then the owner deletes the circle.
     */
    @Test
    fun giveTheCircleAPhotoThenDeleteIt() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val activity = TestHost.startAtHome()
            tap(activity.onScreen<View>(R.id.settingsParentView))
            awaitScreen<SettingsFragment>(activity)
            tap(activity.onScreen<View>(R.id.familyParentView))
            awaitScreen<FamilyFragment>(activity)
            // The same rounded button inside the family profile view is tapped here and again
            // after the photo.
            tap(activity.onScreen<View>(R.id.editFamilyProfileView).findViewById(R.id.roundedButtonView))
            tap(activity.onScreen<View>(R.id.circleImageView))
            tap(activity.onScreen<View>(R.id.cameraButtonParentView))
            TestHost.answerCamera(activity)
            tap(activity.onScreen<View>(R.id.editFamilyProfileView).findViewById(R.id.roundedButtonView))
            // The upload must land under the "circles/<id>/" prefix for this circle.
            assertTrue(TestHost.await { backend.files.keys.any { it.startsWith("circles/${circle.id}/") } })
            // The circle's picture field must exist and not be JSON null.
            assertTrue(TestHost.await { backend.circles[circle.id]?.get("picture")?.takeIf { !it.isJsonNull } != null })

            tap(activity.onScreen<View>(R.id.deleteFamilyParentView))
            // The left button of the confirmation dialog confirms the delete.
            tap(TestHost.awaitDialog().findViewById(R.id.leftButton))
            assertTrue(TestHost.await { !backend.circles.containsKey(circle.id) })
        } finally {
            TestHost.signOut()
        }
    }
}
