/*
 * A user with no circle types an invite code on the create-or-join screen and joins another
 * person's circle. The inviting side is built only through raw calls to the backend's API, before
 * the app starts. The app then starts fresh, and the test checks the backend's memberships for the
 * new user.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.EditText
import backend.Backend.Companion.str
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.ProceedButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CircleJoinTest {
    /** Job 13: the code another member's invite shows, typed into the code boxes, joins that member's circle. */
    @Test
    fun typedInviteCodeJoinsTheCircle() {
        val backend = TestHost.startBackend()
        try {
            // Grandma's phone names its account, creates a circle and asks for an invite, all as
            // plain HTTP calls; the code is asserted non-null.
            val grandma = TestHost.OtherPhone(backend).apply { call("PATCH", "api/account", """{"name":"Grandma"}""") }
            val circleId = grandma.call("POST", "api/circles", """{"name":"Grandma's"}""").str("id")
            val code = grandma.call("POST", "api/invites", """{"circleId":"$circleId"}""").str("code")!!

            // Grandma's setup runs before the fresh start, so the app begins with no user of its
            // own.
            TestHost.freshStart()
            TestHost.io { UserManager.signUpByAnonymous() }
            TestHost.io { UserManager.updateUserConfig(birthDate = "1990-01-01T00:00:00.000Z", isAboveThirteen = true, isAboveSixteen = true) }
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(TestHost.await { activity.getCurrentFragment() is CreateOrJoinCircleFragment })

            activity.findViewById<EditText>(R.id.inviteCodeCircleView).setText(code)
            // The tap goes to the clickable view inside the ProceedButton's binding, not to the
            // button view itself.
            TestHost.tap(activity.findViewById<ProceedButton>(R.id.joinCircleButton)._binding.proceedButtonClickableView)
            assertTrue(TestHost.await { activity.getCurrentFragment() is JoinCircleFragment })
            TestHost.tap(activity.findViewById(R.id.continueCircleMemberTextView))

            val me = currentUser!!.id
            assertTrue(TestHost.await { backend.memberships.values.any { it.str("userId") == me } })
            // single() also fails if the user ended up with more than one membership.
            assertEquals(circleId, backend.memberships.values.single { it.str("userId") == me }.str("circleId"))
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }
}
