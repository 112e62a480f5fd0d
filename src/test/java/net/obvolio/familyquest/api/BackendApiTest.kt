/*
 * Drives the app's api managers end to end against a backend replacement that is started before
 * each test and stopped after it. The backend's base URL is passed to the app through the
 * familyquest.backendUrl system property. One test signs up anonymously and creates a circle with
 * a freemium subscription. It then checks the invitation code, the membership, a place, a task and
 * two circle updates, both through the managers' own reads and in the backend's stored JSON. The
 * other test changes the stored deviceId and expects the next circle creation to end with the user
 * signed out. Both tests depend on the global currentUser and currentCircle, which teardown
 * resets.
 */
package net.obvolio.familyquest.api

import backend.Backend
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.api.client.PlacesApiClient
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.FirebaseManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own api managers against the backend replacement: what they create they read back. */
@RunWith(RobolectricTestRunner::class)
class BackendApiTest {
    /**
     * A new instance for each test, so its users and circles maps hold only what that test
     * created.
     */
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start()
        // Set right after start so the app's clients reach the port this backend just bound;
        // cleared again in teardown.
        System.setProperty("familyquest.backendUrl", backend.baseUrl)
    }

    /** The app's singletons outlive this test class in Robolectric's sandbox: leave them signed out. */
    @After
    fun signOutAndStopBackend() {
        // The Firebase session is ended first, and the global user and circle are nulled on their
        // own because they are kept apart from the auth state.
        FirebaseManager.authFirebase.signOut()
        currentUser = null
        currentCircle = null
        backend.stop()
        System.clearProperty("familyquest.backendUrl")
    }

    @Test
    fun accountCircleInviteMembershipPlaceAndTaskRoundTrip() {
        TestHost.onWifi()
        io { UserManager.signUpByAnonymous() }
        // Sign-up fills currentUser, and its id is the key the backend stores the account under.
        val userId = currentUser!!.id
        assertTrue(backend.users.containsKey(userId))

        // The circle becomes current only after its subscription is bought, so the reads below
        // that take no circle argument (places, tasks) look at this circle.
        val circle = io { CircleManager.createCircle("Family").also { SubscriptionManager.purchaseFreemiumSubscription(it); currentCircle = it } }
        val code = io { CircleManager.generateInvitationCode(circle) }
        // The code has to resolve back to the same circle; the lookup returns a pair whose first
        // element is the circle.
        assertEquals(circle.id, io { CircleManager.getCircleInfoByInvitationCode(code) }.first.id)

        // The creator must be the only member, so single() fails on a missing or duplicated
        // membership, and the member's role must be OWNER.
        val me = io { CircleMemberManager.getRemoteCircleMembers(circle) }.single()
        assertEquals(userId to Role.OWNER, me.userId to me.role)

        // The place is created through the client with the bare circle id and then read back
        // through the manager.
        io { PlacesApiClient.createPlace(circle.id, "Home", PlaceIcon.HOME, LatLng(48.85, 2.35), "Rue 1", 150) }
        assertEquals(listOf("Home"), io { PlacesManager.getAllRemotePlaces() }.map { it.name })

        // The assignee passed is the membership's id, not the user id.
        io { TaskManager.createTask("Dishes", circle.id, me.id, coordinates = null, address = null, dueDate = null, subTasks = emptyList()) }
        assertEquals(listOf("Dishes"), io { TaskManager.getRemoteTasks() }.map { it.title })

        // a new name alone keeps the circle's picture, and needs no current circle
        io { CircleManager.updateCircle(circle, newAvatar = "family.jpg") }
        // With no current circle, this update shows that it takes its circle from the argument
        // alone.
        currentCircle = null
        assertEquals("Our family", io { CircleManager.updateCircle(circle, "Our family", null) }.name)
        // Read straight from the backend: the picture set by the first update survives the
        // name-only update.
        assertEquals("family.jpg", backend.circles[circle.id]!!["picture"].asString)
    }

    @Test
    fun aDeviceChangeSignsOutAUserWhoHasNoCircleYet() {
        TestHost.freshStart()
        io { UserManager.signUpByAnonymous() }
        // the account has signed in on another phone since; this one then creates its first circle
        backend.users[currentUser!!.id]!!.addProperty("deviceId", "another-phone")
        // The call's own failure is swallowed. What matters is the sign-out it sets off, which can
        // come later and is therefore awaited.
        runCatching { io { CircleManager.createCircle("Family") } }
        assertTrue(TestHost.await { currentUser == null && FirebaseManager.firebaseUser == null })
    }
}
