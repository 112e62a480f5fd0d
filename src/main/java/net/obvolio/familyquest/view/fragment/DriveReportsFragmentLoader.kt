/*
 * Moves the drive report view one week back for premium circles and sends non-premium circles to
 * the subscription screen, restoring the progress bar and date label however the attempt ends.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.Toast
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.week
import net.obvolio.familyquest.extension.yesterday

internal suspend fun DriveReportsFragment.loadDriveReports() {
    _binding.run {
        try {
            val circle = currentCircle
            // A null circle makes this comparison false, so it falls through to loading data
            // rather than to the subscription screen.
            if (circle?.isPremium() == false) {
                OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(this@loadDriveReports)
            } else {
                progressBar.show()
                currentWeekDateTextView.invisible()
                // Step back to the week before the one currently shown
                currentDays.first().yesterday().week.let {
                    // The new week is computed before clearing, because it is derived from the
                    // first day still in the list.
                    currentDays.clear()
                    currentDays.addAll(it)
                    updateData()
                }
            }
        } catch (exception: Exception) {
            CrashlyticsManager.logException(exception)
            Toast.makeText(
                app,
                Resources.getString(R.string.general_error_message, currentUser!!.gender),
                Toast.LENGTH_LONG
            ).show()
        } finally {
            // Runs after the subscription redirect, a completed load or a caught failure alike.
            _binding.progressBar.hide()
            _binding.currentWeekDateTextView.show()
        }
    }
}
