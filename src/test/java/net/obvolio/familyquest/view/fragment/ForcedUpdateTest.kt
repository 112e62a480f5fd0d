/*
 * These tests start MainActivity under Robolectric with the backend's minimum Android app version
 * raised or left alone. They check whether the no-update dialog, recognized by its store button
 * view, appears and the app stays on the splash. A new user, a returning signed-in user and the
 * default setting are each tried.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 42: the version the backend's config demands. */
@RunWith(RobolectricTestRunner::class)
class ForcedUpdateTest {
    @Test
    fun demandedUpdateShowsTheNoUpdateDialogAndStaysOnTheSplash() {
        // The minimum version is set before the activity starts; the test expects the running app
        // to be below "9.0.0".
        val backend = TestHost.startBackend().apply { minimumAndroidAppVersion = "9.0.0" }
        try {
            TestHost.onWifi()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(TestHost.await { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.openGoogleStoreParentView) != null })
            // The condition is never true, so this await simply lets two seconds pass; afterward
            // the dialog must still be showing and the splash still current.
            TestHost.await(2_000) { false }
            assertTrue(ShadowDialog.getLatestDialog().isShowing && activity.getCurrentFragment() is SplashFragment)
        } finally {
            backend.stop()
        }
    }

    /** A returning user's configuration is pulled alongside the start; the check waits for it, not for the last start's. */
    @Test
    fun returningSignedInUserSeesTheDemandOnThisStart() {
        val backend = TestHost.startBackend()
        try {
            // The user and circle are created first, and only then is the minimum raised, so the
            // demand is new to this start.
            TestHost.signedInOwnerWithCircle()
            backend.minimumAndroidAppVersion = "9.0.0"
            TestHost.grantStartPermissions()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(TestHost.await { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.openGoogleStoreParentView) != null })
            assertTrue(activity.getCurrentFragment() is SplashFragment)
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }

    @Test
    fun defaultConfigReachesHome() {
        val backend = TestHost.startBackend()
        try {
            TestHost.signedInOwnerWithCircle()
            // No assertion of its own; with the default minimum, the test relies on what
            // startAtHome waits for while reaching home.
            TestHost.startAtHome()
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }
}
