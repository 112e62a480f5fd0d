/*
 * Exercises the first start of MainActivity against a backend started once for the class, whose
 * address reaches the app through the familyquest.backendUrl system property. A fresh start must
 * show the onboarding tutorial. Skipping it must open sign-in, record the tutorial as watched in
 * Preferences, and send a second activity straight to sign-in.
 */
package net.obvolio.familyquest.view.activity

import backend.Backend
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.fragment.LoginFragment
import net.obvolio.familyquest.view.fragment.OnboardingTutorialFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun startBackend() {
            backend = Backend.start()
            // Set before any test builds an activity, so the app's calls go to this backend.
            System.setProperty("familyquest.backendUrl", backend.baseUrl)
        }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()

        /** Runs the main looper until the activity shows a fragment of [type]. */
        fun <T> awaitScreen(activity: MainActivity, type: Class<T>) =
            TestHost.await { type.isInstance(activity.getCurrentFragment()) }
    }

    @Test
    fun firstStartShowsOnboardingThenSignInOnceTheTutorialIsDone() {
        TestHost.onWifi()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(awaitScreen(activity, OnboardingTutorialFragment::class.java))
        println("start: ${activity.getCurrentFragment()?.javaClass?.simpleName} shows \"${activity.findViewById<android.widget.TextView>(R.id.skipTextView).text}\"")

        // Job 1: skipping the tutorial leads to sign-in, and the next start goes there directly.
        TestHost.tap(activity.findViewById(R.id.skipTextView))
        assertTrue(awaitScreen(activity, LoginFragment::class.java))
        assertEquals(true, Preferences.isUserTutorialWatched)
        // A second activity in the same process reads the same Preferences, modelling the next app
        // start.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(awaitScreen(again, LoginFragment::class.java))
    }
}
