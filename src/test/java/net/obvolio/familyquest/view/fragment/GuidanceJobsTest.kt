/*
 * These tests start MainActivity under Robolectric and walk the screens that guide a user: the
 * tutorials from Help, the permissions screen, and the battery optimization entry among the
 * recommended settings. One backend serves the whole class. Each test signs in an owner with a
 * circle, and when home shows it first closes the battery advice overlay with the shared helper.
 * Returning from a system screen is played as pause() then resume() on the activity's controller,
 * with the system state set through Robolectric shadows between them. Each test signs out in its
 * finally block.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import backend.Backend
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.awaitScreen
import net.obvolio.familyquest.TestHost.onScreen
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.databinding.LayoutOnMapHintCardBinding
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.RecommendedSettingsAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens that guide the user, from MainActivity's start: tutorials (33), permissions (36), recommended settings (37). */
@RunWith(RobolectricTestRunner::class)
class GuidanceJobsTest {
    /**
     * Started once before the first test and stopped after the last, so users and circles from
     * earlier tests stay on the backend.
     */
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** Home opens with the app's advice to let it out of battery optimization (on by default here); the user closes it. */
    private fun closeTheBatteryAdvice(activity: MainActivity) {
        val overlay = activity._binding.customDialogParentView
        // check() throws IllegalStateException with "no advice" if the overlay never shows, which
        // fails the calling test.
        check(TestHost.await { overlay.isShown }) { "no advice" }
        tap(overlay.findViewById(R.id.closeDialogImageView))
        // Waits until the overlay is hidden, so the next tap is not taken by it.
        check(TestHost.await { !overlay.isShown })
    }

    /**
     * From home, through Settings and Help, into the tutorials; closing them must return to Help.
     */
    @Test
    fun theTutorialsOpenFromHelpAndClose() {
        TestHost.signedInOwnerWithCircle()
        try {
            val activity = TestHost.startAtHome()
            closeTheBatteryAdvice(activity)
            tap(activity.onScreen<View>(R.id.settingsParentView))
            awaitScreen<SettingsFragment>(activity)
            tap(activity.onScreen<View>(R.id.helpParentView))
            awaitScreen<HelpFragment>(activity)
            tap(activity.onScreen<View>(R.id.tutorialParentView))
            awaitScreen<ActionTutorialsFragment>(activity)
            tap(activity.onScreen<View>(R.id.closeButton))
            awaitScreen<HelpFragment>(activity)
        } finally {
            TestHost.signOut()
        }
    }

    /**
     * Permissions are not granted before the start, so it stops on the permissions screen, with up
     * to 30 seconds allowed for it to appear.
     */
    @Test
    fun continueOnlyOnceThePermissionsAreGranted() {
        TestHost.signedInOwnerWithCircle()
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            val screen = awaitScreen<PermissionsFragment>(activity, 30_000)
            val proceed = screen._binding.permissionsContinueButton._binding.proceedButtonClickableView
            assertFalse(proceed.isEnabled)
            // the user grants them in the system's screens, and comes back
            TestHost.grantStartPermissions()
            // pause then resume stands for returning from the system's screens; the button must be
            // enabled again afterward.
            controller.pause().resume()
            assertTrue(proceed.isEnabled)
            tap(proceed)
            awaitScreen<HomeFragment>(activity)
        } finally {
            TestHost.signOut()
        }
    }

    /**
     * Permissions are granted only after setup, before home is awaited; home's settings hint card
     * opens the recommended settings.
     */
    @Test
    fun batteryOptimizationIsTurnedOffFromTheRecommendedSettings() {
        TestHost.signedInOwnerWithCircle()
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            TestHost.grantStartPermissions()
            val home = awaitScreen<HomeFragment>(activity, 30_000)
            closeTheBatteryAdvice(activity)
            val hints = home._binding.onMapHintCardsPagerView
            val title = activity.getString(R.string.map_hint_settings)
            // card() rebuilds its list on every call, because the pager's children change, and
            // returns null until the card with the settings title is present.
            fun card() = (0 until hints.childCount).map { LayoutOnMapHintCardBinding.bind(hints.getChildAt(it)) }
                .firstOrNull { it.mapHintCardTitleTextView.text.toString() == title }
            assertTrue(TestHost.await { card() != null })
            tap(card()!!.mapHintCardButtonTextView)
            val screen = awaitScreen<RecommendedSettingsFragment>(activity)
            val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recommendedSettingsRecyclerView)
            // row() uses first(), which throws if the battery row is missing, so it is first
            // called only after the list has children.
            fun row() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as RecommendedSettingsAdapter.MyViewHolder }
                .first { it._binding.recommendedSettingTitleTextView.text.toString() == activity.getString(R.string.battery_optimization_title) }
            assertTrue(TestHost.await { list.childCount > 0 })
            // The switch starts off because the PowerManager shadow does not yet report the app as
            // ignoring battery optimizations.
            assertFalse(row()._binding.recommendedSettingSwitch.materialSwitch.isChecked)

            tap(row()._binding.recommendedSettingSwitch.materialSwitch)
            assertTrue(TestHost.await { shadowOf(activity).peekNextStartedActivity() != null })
            // Turning the switch on must start the system request to ignore battery optimizations.
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivity.action)
            // the user allows it in the system's dialog, and comes back
            shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
            controller.pause().resume()
            // After the resume the switch reads the new PowerManager state and must turn on.
            assertTrue(TestHost.await { row()._binding.recommendedSettingSwitch.materialSwitch.isChecked })
        } finally {
            TestHost.signOut()
        }
    }
}
