/*
 * Checks two settings flows from home against one Backend shared by the class. Choosing miles in
 * app settings must reach the backend user's config as imperialUnit true. The FAQ entry in help
 * must start a VIEW intent for the app's FAQ URL. atSettings signs in an owner with a circle and
 * opens the settings tab, and each test signs out in finally.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.view.View
import backend.Backend
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.awaitScreen
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.view.activity.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings and help, from MainActivity's start: units (39), help's web pages (40). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** Home, then the settings tab. */
    private fun atSettings(): MainActivity {
        TestHost.signedInOwnerWithCircle()
        val activity = TestHost.startAtHome()
        tap(activity.onScreen<View>(R.id.settingsParentView))
        awaitScreen<SettingsFragment>(activity)
        return activity
    }

    @Test
    fun milesAreSavedAsTheDistanceUnit() {
        val activity = atSettings()
        try {
            tap(activity.onScreen<View>(R.id.appSettingsParentView))
            awaitScreen<AppSettingsFragment>(activity)
            tap(activity.onScreen<View>(R.id.distanceParentView))
            // The unit is chosen in the first dialog that shows up after tapping the distance row.
            tap(TestHost.awaitDialog().findViewById(R.id.milesParentView))
            val me = currentUser!!.id
            // Waited for, since the choice reaches the backend user's config only after the app
            // sends it.
            assertTrue(TestHost.await { backend.users[me]?.getAsJsonObject("config")?.get("imperialUnit")?.asBoolean == true })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun helpOpensTheFaqsInTheBrowser() {
        val activity = atSettings()
        try {
            tap(activity.onScreen<View>(R.id.helpParentView))
            awaitScreen<HelpFragment>(activity)
            tap(activity.onScreen<View>(R.id.faqsParentView))
            // Robolectric records the intents the activity starts, and the next one not yet taken
            // is expected to be the browser's.
            val browser = shadowOf(activity).nextStartedActivity
            // Comparing pairs checks the action and the URL in one assertion.
            assertEquals(Intent.ACTION_VIEW to app.faqPageUrl, browser.action to browser.dataString)
        } finally {
            TestHost.signOut()
        }
    }
}
