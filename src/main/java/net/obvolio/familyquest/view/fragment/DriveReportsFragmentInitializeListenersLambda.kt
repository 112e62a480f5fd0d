/*
 * Pages a drive-reports screen forward one week for premium circles: it replaces the fragment's
 * shared currentDays list with the next week and asks the fragment to reload, logging and toasting
 * any failure.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.Toast
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.tomorrow
import net.obvolio.familyquest.extension.week

private class DriveReportsFragmentInitializeListenersLambda(
    private val fragment: DriveReportsFragment) {
    suspend operator fun invoke() {
        try {
            val currentCircle = getCurrentCircle()
            // A null circle gives null here, not false, so it passes as premium and paging goes
            // on.
            if (currentCircle?.isPremium() == false) {
                OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(fragment)
                return
            }

            fragment._binding!!.progressBar.show()
            fragment._binding!!.currentWeekDateTextView.invisible()

            // The week holding the day after the last shown day, which is the week after the one
            // on screen.
            val week = fragment.currentDays.last().tomorrow().week
            // Paging stops once the next week would start after the timeline's current date.
            if (week.first().time <= TimelineManager.getDate()!!.time) {
                with(fragment.currentDays) {
                    clear()
                    addAll(week)
                }
                fragment.updateData()
            } else {
                fragment._binding!!.progressBar.hide()
                fragment._binding!!.currentWeekDateTextView.show()
            }
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            Toast.makeText(app,
                Resources.getString(R.string.general_error_message,
                    getCurrentUser()!!.gender), Toast.LENGTH_LONG).show()
        } finally {
            // Also runs after the early return, so the spinner and date label are restored on
            // every exit path.
            fragment._binding!!.progressBar.hide()
            fragment._binding!!.currentWeekDateTextView.show()
        }
    }
}
