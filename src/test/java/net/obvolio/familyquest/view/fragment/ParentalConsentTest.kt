/*
 * Runs the under-13 consent flow from an anonymous sign-up against a local Backend. It goes
 * through the age screen, two consent screens and the parent's e-mail to the waiting screen. That
 * screen must move on to circle creation once the backend's stored consent request is marked
 * agreed. Signing out and stopping the backend happen in finally.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Looper
import android.widget.EditText
import backend.Backend.Companion.str
import java.time.Duration
import java.util.Calendar
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.customview.ProceedButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ParentalConsentTest {
    /**
     * Taps the clickable part of the ProceedButton with id continueView on whatever screen is
     * current; several screens in this flow are passed with it.
     */
    private fun MainActivity.tapContinue() = TestHost.tap(onScreen<ProceedButton>(R.id.continueView)._binding.proceedButtonClickableView)

    /** Job 6: a child under 13 asks a parent's consent, and the waiting screen goes on once the parent has agreed. */
    @Test
    fun childUnder13WaitsForTheParentsConsentThenGoesOn() {
        val backend = TestHost.startBackend()
        try {
            TestHost.installManifestProviders()
            TestHost.onWifi()
            Preferences.setUserTutorialWatched(true)
            TestHost.io { UserManager.signUpByAnonymous() }
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(TestHost.await { activity.getCurrentFragment() is UserAgeFragment })

            activity.onScreen<EditText>(R.id.daysEditText).setText("05")
            activity.onScreen<EditText>(R.id.monthEditText).setText("06")
            // With day 05, month 06 and a year nine back, the child is 8 or 9 depending on today's
            // date, so under 13 either way.
            activity.onScreen<EditText>(R.id.yearEditText).setText("${Calendar.getInstance().get(Calendar.YEAR) - 9}")
            activity.tapContinue()
            assertTrue(TestHost.await { activity.getCurrentFragment() is GivingParentToApproveFragment })
            activity.tapContinue()
            assertTrue(TestHost.await { activity.getCurrentFragment() is ParentApprovalFragment })
            activity.onScreen<EditText>(R.id.emailEditText).setText("parent@example.com")
            TestHost.tap(activity.onScreen(R.id.approveCheckbox))
            activity.tapContinue()
            assertTrue(TestHost.await { activity.getCurrentFragment() is WaitingParentApprovalFragment })
            // single() also checks that exactly one consent request was posted.
            val request = backend.consentRequests.values.single()
            assertEquals("parent@example.com", request.str("email"))

            // The parent agrees; the waiting screen sees it at its next poll.
            request.addProperty("agreed", true)
            // Moves the main looper's clock on by 31 seconds so delayed main-thread work, such as
            // that poll, gets run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            assertTrue(TestHost.await { activity.getCurrentFragment() is CreateOrJoinCircleFragment })
            assertEquals(true, backend.users[currentUser!!.id]!!["config"].asJsonObject["gotParentalApproval"]?.asBoolean)
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }
}
