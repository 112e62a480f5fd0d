package net.obvolio.familyquest.view.activity

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.navigation.NavGraph
import androidx.navigation.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.view.fragment.HelpFragment
import net.obvolio.familyquest.view.fragment.SettingsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every destination of the nav graph opens from the running app without an exception, and Back leaves a sub-screen. */
@RunWith(RobolectricTestRunner::class)
class NavDestinationsTest {
    @Test
    fun everyDestinationOpensAndBackLeavesASubScreen() {
        val backend = TestHost.startBackend()
        try {
            val circle = TestHost.signedInOwnerWithCircle()
            val activity = TestHost.startAtHome()
            val nav = activity.findNavController(R.id.nav_host_container)
            // Back leaves a sub-screen for the screen that opened it
            nav.navigate(R.id.settingsScreen)
            // The condition is never true, so this only lets the app run for the full second
            // before Help is pushed on top of Settings.
            TestHost.await(1_000) { false }
            nav.navigate(R.id.helpScreen)
            assertTrue(TestHost.await { activity.getCurrentFragment() is HelpFragment })
            // the battery-optimization prompt that home shows on this host takes the first Back
            @Suppress("DEPRECATION") if (activity._binding.customDialogParentView.isVisible) activity.onBackPressed()
            @Suppress("DEPRECATION") activity.onBackPressed()
            // Back has to land on Settings, the screen that opened Help, not on home.
            assertTrue(TestHost.await { activity.getCurrentFragment() is SettingsFragment })

            // what the app's own callers hand to the screens that show one item
            val args = mapOf(
                R.id.chatFragment to Bundle().apply { putString("groupId", circle.id); putBoolean("oneToOneGroup", false) },
                R.id.editCircleMemberFragment to Bundle().apply { putString("userId", currentUser!!.id) },
                R.id.verificationPhoneFragment to Bundle().apply { putString("phoneNumber", "5550100"); putString("phoneCode", "1") },
                R.id.inviteMemberScreen to Bundle().apply { putString("circleId", circle.id) },
            )
            // the splash restarts the start, and the two card details need a card picked from their lists
            val skipped = setOf(R.id.splashScreen, R.id.historyCardDetailsFragment, R.id.interactionCardDetailsFragment)
            // Iterating a NavGraph yields only its direct destinations, so a nested graph is
            // opened as a whole at its own start.
            for (destination in nav.graph as NavGraph) {
                if (destination.id in skipped) continue
                // Printed first, so when a destination throws, the log shows which one it was.
                println("opening ${activity.resources.getResourceEntryName(destination.id)}")
                TestHost.await(300) { false }
                // Destinations that are not in args get an empty Bundle.
                nav.navigate(destination.id, args[destination.id] ?: Bundle())
                TestHost.await(1_500) { false }
            }

        } finally {
            // Sign-out runs before the backend stops, so it still has a server to talk to.
            TestHost.signOut()
            backend.stop()
        }
    }
}
