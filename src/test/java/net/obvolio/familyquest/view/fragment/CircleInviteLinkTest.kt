package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import backend.Backend.Companion.str
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.service.DynamicLinkService
import net.obvolio.familyquest.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A class of its own (each class runs in its own JVM): the two activities this test leaves running go on loading
 *  its signed-in user after it ends, which a later test in the same JVM would inherit. */
@RunWith(RobolectricTestRunner::class)
class CircleInviteLinkTest {
    /** Job 13, second circle: an owner whose app runs opens another circle's invite link; the join dialog's Continue joins it. */
    @Test
    fun inviteLinkOpenedWhileTheAppRunsJoinsASecondCircle() {
        val backend = TestHost.startBackend()
        try {
            val grandmas = TestHost.signedInOwnerWithCircle("Grandma's")
            val circleId = grandmas.id
            // The invite code is made while the first owner is still signed in, before the app
            // switches to the second owner.
            val code = TestHost.io { CircleManager.generateInvitationCode(grandmas) }
            TestHost.signOut()
            val mine = TestHost.signedInOwnerWithCircle()
            TestHost.grantStartPermissions()
            val running = Robolectric.buildActivity(MainActivity::class.java).setup()
            TestHost.awaitScreen<HomeFragment>(running.get())

            val link = Intent(Intent.ACTION_VIEW, TestHost.io { DynamicLinkService.buildInviteCodeDynamicLink(running.get(), code) })
                .addCategory(Intent.CATEGORY_BROWSABLE)
            // The link must resolve to MainActivity with a launch mode other than standard, so
            // that running.newIntent matches a real tap: it reaches the running activity instead
            // of creating a new one.
            val opener = running.get().packageManager.resolveActivity(link, 0)!!.activityInfo
            assertEquals(MainActivity::class.java.name, opener.name)
            assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, opener.launchMode)
            // A code that expires while the dialog shows joins nothing, and the owner keeps the circle they are in.
            running.newIntent(link)
            var dialog = TestHost.awaitDialog { it.findViewById<View>(R.id.continueView) != null }
            // Dropping the code from the backend after the dialog shows makes the code expire
            // while the user is deciding.
            backend.invites.remove(code)
            TestHost.tapButton(dialog.findViewById(R.id.continueView))
            TestHost.awaitDialog { it.findViewById<TextView>(R.id.md_text_message)?.text == running.get().getString(R.string.general_error_message) }.dismiss()
            // The failed join must leave the owner's own circle in place.
            assertTrue(backend.circles.containsKey(mine.id))

            // The code is put back, pointing at the same circle, so the second attempt can
            // succeed.
            backend.invites[code] = circleId
            running.newIntent(link)
            dialog = TestHost.awaitDialog { it.findViewById<View>(R.id.continueView) != null }
            TestHost.tapButton(dialog.findViewById(R.id.continueView))

            val me = currentUser!!.id
            assertTrue(TestHost.await { backend.memberships.values.any { it.str("userId") == me && it.str("circleId") == circleId } })
            // A successful join restarts the app with an ACTION_MAIN intent, and that intent is
            // launched here as a fresh MainActivity.
            assertTrue(TestHost.await { shadowOf(running.get()).peekNextStartedActivity()?.action == Intent.ACTION_MAIN })
            val restart = shadowOf(running.get()).nextStartedActivity
            TestHost.awaitScreen<HomeFragment>(Robolectric.buildActivity(MainActivity::class.java, restart).setup().get())
            // After the restart, the current circle is the one just joined.
            assertEquals(circleId, currentCircle?.id)
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }
}
