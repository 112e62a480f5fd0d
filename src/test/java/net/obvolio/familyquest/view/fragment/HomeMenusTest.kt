/*
 * These tests check home's hamburger menu and its member list, with the owner and a second member
 * in one circle. The setup before each test plays both phones in turn on one app. The owner makes
 * the circle, links an email so they can sign back in, and makes an invite. The member signs up,
 * records a push token and joins. The owner then signs in again and gives the member a role. Each
 * test then starts at home and checks what reaches the backend: a stored broadcast notification,
 * or a push sent to the member.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.Backend
import java.time.Duration
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.CircleMembersStatesAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home's hamburger menu and member list, with the owner and a second member in the circle. */
@RunWith(RobolectricTestRunner::class)
class HomeMenusTest {
    private lateinit var backend: Backend
    private lateinit var circle: Circle
    private lateinit var memberId: String
    /**
     * A random address each run, so every owner is a new account on the backend.
     */
    private val ownerEmail = "owner-${java.util.UUID.randomUUID()}@family.test"

    @Before
    fun ownerAndMemberInOneCircle() {
        backend = TestHost.startBackend()
        TestHost.bindMqttService()
        TestHost.io { AppConfig.pullConfigurations() }
        circle = TestHost.signedInOwnerWithCircle()
        // The owner's email link is what lets the owner sign in again after another user has used
        // the app.
        TestHost.io { FirebaseManager.linkWithEmail(ownerEmail, PASSWORD) }
        val code = TestHost.io { CircleManager.generateInvitationCode(circle) }
        TestHost.signOut()
        // Advances the main looper's clock by one second between the two users.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a while later
        // the second member's phone: signs up, publishes its push token and joins with the code
        TestHost.io {
            UserManager.signUpByAnonymous()
            UserManager.updateUserConfig(birthDate = "1992-01-01T00:00:00.000Z", isAboveThirteen = true, isAboveSixteen = true)
            // Records a push token for the member, so later pushes to the member's device go
            // through the backend's push listener.
            UserManager.updateFcmToken("member-phone")
            CircleManager.joinCircle(code)
        }
        // Kept before sign-out, since currentUser then belongs to another user.
        memberId = currentUser!!.id
        TestHost.signOut()
        // back on the owner's phone
        TestHost.io {
            // suspendCoroutine turns the callback sign-in into a suspending call: success resumes
            // with the data, and an error is rethrown from io.
            suspendCoroutine<String> { c -> FirebaseManager.signInWithEmail(ownerEmail, PASSWORD, object : Callback<String, Exception> {
                override fun onSuccess(data: String) = c.resume(data)
                override fun onError(error: Exception) = c.resumeWithException(error)
            }) }
            // Signing in does not fill currentUser and currentCircle here; both are set directly.
            currentUser = UserManager.fetchCurrentUser()
            currentCircle = circle
            // the owner gives the new member its role, so the start goes on to home
            CircleMemberManager.updateCircleMemberRole(CircleMemberManager.getRemoteCircleMembers(circle).single { it.userId == memberId }, Role.MEMBER)
            // Pulls the members once more after the role change, so the app's copy holds the new
            // role.
            CircleMemberManager.getRemoteCircleMembers(circle)
        }
    }

    @After
    fun end() {
        TestHost.signOut()
        backend.stop()
    }

    @Test
    fun broadcastFromTheHamburgerMenuReachesTheBackend() {
        val activity = TestHost.startAtHome()
        val menu = home(activity)._binding.mapHamburgerMenuIncluder
        TestHost.tap(menu.mapHamburgerMenuView._binding.roundedButtonView)
        // The menu animates open, so the looper clock has to move before its options become
        // visible.
        assertTrue(settle { menu.extraOptionsParentView.visibility == View.VISIBLE })

        TestHost.tap(menu.broadcastTextView)
        // the first time, its tutorial comes first; closing it opens the dialog
        TestHost.awaitScreen<ActionTutorialsFragment>(activity)
        TestHost.tap(activity.onScreen<View>(R.id.closeButton))
        val dialog = activity._binding.customDialogParentView
        assertTrue(settle { dialog.findViewById<EditText>(R.id.broadcastMessageEditText) != null })
        dialog.findViewById<EditText>(R.id.broadcastMessageEditText).setText("Dinner at seven")
        TestHost.tap(dialog.findViewById(R.id.sendMessageImageView))

        // The notifications are the failure message, and the list is iterated under its own lock.
        // A match needs this circle's id and the exact message in the event payload.
        assertTrue(backend.notifications.toString(), settle {
            synchronized(backend.notifications) { backend.notifications.any {
                it["circleId"].asString == circle.id && it["body"].asJsonObject["eventPayload"].asJsonObject["message"].asString == "Dinner at seven"
            } }
        })
    }

    @Test
    fun memberTappedInTheListIsFocusedAndItsLocationRefreshed() {
        // A synchronized list, because the push listener may add to it from a thread other than
        // the test's.
        val pushes = java.util.Collections.synchronizedList(mutableListOf<Map<String, String>>())
        backend.pushListener = { _, data -> pushes += data }
        val activity = TestHost.startAtHome()
        val home = home(activity)
        val list = home._binding.usersStatesRecyclerView
        // Waits until the adapter holds the member and the list has more than two child views, so
        // the member's row can be found.
        assertTrue(settle { (list.adapter as? CircleMembersStatesAdapter)?.usersStates?.any { it.userId == memberId } == true && list.childCount > 2 })
        val position = home.circleMembersStatesAdapter.usersStates.indexOfFirst { it.userId == memberId }
        val item = list.findViewHolderForAdapterPosition(position) as CircleMembersStatesAdapter.UserStateViewHolder
        TestHost.tap(item._binding.clickableImageView)

        val card = home._binding.focusedUserView
        assertTrue(settle { home.focusedUserState?.userId == memberId && card.root.visibility == View.VISIBLE && card.userNameTextView.text.isNotEmpty() })
        // While a member is focused, the member list is not visible.
        assertTrue(list.visibility != View.VISIBLE)
        // the edit-points divider comes and goes with its button (a member's card has neither)
        assertEquals(card.editPointImageView.visibility, card.editPointLineView.visibility)

        TestHost.tap(card.refreshUserInfoImageView)
        // Tapping refresh must send the member a push whose n_type is UPDATE_REQUESTED.
        assertTrue(pushes.toString(), settle { pushes.any { it["n_type"] == "UPDATE_REQUESTED" } })
    }

    /**
     * The cast throws if home is not the current fragment.
     */
    private fun home(activity: MainActivity) = activity.getCurrentFragment() as HomeFragment

    /** Runs the main looper with its clock moving (the menus animate) until [done] holds. */
    private fun settle(done: () -> Boolean): Boolean {
        // A 20-second wall-clock limit. Each loop moves the main looper 50 ms ahead and then
        // sleeps 10 ms so other threads can run. A condition that never holds returns false after
        // about 20 seconds, which the caller's assertTrue then fails.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return done()
    }

    private companion object {
        /**
         * The same password links the owner's email and later signs the owner back in.
         */
        const val PASSWORD = "secret-123"
    }
}
