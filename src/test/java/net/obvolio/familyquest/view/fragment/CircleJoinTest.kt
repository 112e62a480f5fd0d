package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import backend.Backend.Companion.str
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.service.DynamicLinkService
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.ProceedButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CircleJoinTest {
    /** Job 13: the code another member's invite shows, typed into the code boxes, joins that member's circle. */
    @Test
    fun typedInviteCodeJoinsTheCircle() {
        val backend = TestHost.startBackend()
        try {
            val grandma = TestHost.OtherPhone(backend).apply { call("PATCH", "api/account", """{"name":"Grandma"}""") }
            val circleId = grandma.call("POST", "api/circles", """{"name":"Grandma's"}""").str("id")
            val code = grandma.call("POST", "api/invites", """{"circleId":"$circleId"}""").str("code")!!

            TestHost.onWifi()
            Preferences.setUserTutorialWatched(true)
            TestHost.io { UserManager.signUpByAnonymous() }
            TestHost.io { UserManager.updateUserConfig(birthDate = "1990-01-01T00:00:00.000Z", isAboveThirteen = true, isAboveSixteen = true) }
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(TestHost.await { activity.getCurrentFragment() is CreateOrJoinCircleFragment })

            activity.findViewById<EditText>(R.id.inviteCodeCircleView).setText(code)
            TestHost.tap(activity.findViewById<ProceedButton>(R.id.joinCircleButton)._binding.proceedButtonClickableView)
            assertTrue(TestHost.await { activity.getCurrentFragment() is JoinCircleFragment })
            TestHost.tap(activity.findViewById(R.id.continueCircleMemberTextView))

            val me = currentUser!!.id
            assertTrue(TestHost.await { backend.memberships.values.any { it.str("userId") == me } })
            assertEquals(circleId, backend.memberships.values.single { it.str("userId") == me }.str("circleId"))
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }

    /** Job 13, second circle: an owner whose app runs opens another circle's invite link; the join dialog's Continue joins it. */
    @Test
    fun inviteLinkOpenedWhileTheAppRunsJoinsASecondCircle() {
        val backend = TestHost.startBackend()
        try {
            val grandmas = TestHost.signedInOwnerWithCircle("Grandma's")
            val circleId = grandmas.id
            val code = TestHost.io { CircleManager.generateInvitationCode(grandmas) }
            TestHost.signOut()
            TestHost.signedInOwnerWithCircle()
            TestHost.grantStartPermissions()
            val running = Robolectric.buildActivity(MainActivity::class.java).setup()
            TestHost.awaitScreen<HomeFragment>(running.get())

            val link = Intent(Intent.ACTION_VIEW, TestHost.io { DynamicLinkService.buildInviteCodeDynamicLink(running.get(), code) })
                .addCategory(Intent.CATEGORY_BROWSABLE)
            val opener = running.get().packageManager.resolveActivity(link, 0)!!.activityInfo
            assertEquals(MainActivity::class.java.name, opener.name)
            assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, opener.launchMode)
            running.newIntent(link)
            val dialog = TestHost.awaitDialog { it.findViewById<View>(R.id.continueView) != null }
            TestHost.tapButton(dialog.findViewById(R.id.continueView))

            val me = currentUser!!.id
            assertTrue(TestHost.await { backend.memberships.values.any { it.str("userId") == me && it.str("circleId") == circleId } })
            assertTrue(TestHost.await { shadowOf(running.get()).peekNextStartedActivity()?.action == Intent.ACTION_MAIN })
            val restart = shadowOf(running.get()).nextStartedActivity
            TestHost.awaitScreen<HomeFragment>(Robolectric.buildActivity(MainActivity::class.java, restart).setup().get())
            assertEquals(circleId, currentCircle?.id)
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }
}
