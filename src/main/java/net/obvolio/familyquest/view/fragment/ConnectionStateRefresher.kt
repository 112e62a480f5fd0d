/*
 * Shows an "updating members locations" banner on the home fragment's connection-state view, but
 * only when the network is available. The current circle's entry in circleStates picks the
 * behaviour: true shows the banner and hides it again after 2000 ms, while any other value shows
 * it and leaves it visible. Any exception is logged and reported to CrashlyticsManager, and the
 * banner is left as it was.
 */
package net.obvolio.familyquest.view.fragment

import java.util.HashMap

import kotlinx.coroutines.delay
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

/**
 * circleStates is keyed by circle id and is read here, never written.
 */
internal class ConnectionStateRefresher(
    private val fragment: HomeFragment,
    private val circleStates: HashMap<String, Boolean>
) {

    suspend operator fun invoke() {
        try {
            // If there is no current circle, the !! throws a NullPointerException, which the catch
            // below logs and reports.
            val circle = getCurrentCircle()!!
            // A missing key counts the same as false, so a circle with no entry gets the banner
            // left visible.
            if (circleStates[circle.id] != true) {
                // Offline, neither branch touches the views, so whatever the banner showed before
                // stays.
                if (NetworkUtils.isNetworkAvailable()) {
                    with(fragment) {
                        _binding.connectionStateBgView.background =
                            Resources.getDrawableWithTint(R.drawable.shape_white_fill, R.color.dark_gray_color)
                        _binding.connectionStateTextView.setText(R.string.updating_members_locations)
                        _binding.connectionStateTextView.setTextColor(Resources.getColor(R.color.white))
                        // Passing null for all four positions clears any icon set earlier on the
                        // text view.
                        _binding.connectionStateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                        _binding.connectionStateParentView.show()
                    }
                }
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    with(fragment) {
                        _binding.connectionStateBgView.background =
                            Resources.getDrawableWithTint(R.drawable.shape_white_fill, R.color.dark_gray_color)
                        _binding.connectionStateTextView.setText(R.string.updating_members_locations)
                        _binding.connectionStateTextView.setTextColor(Resources.getColor(R.color.white))
                        _binding.connectionStateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                        _binding.connectionStateParentView.show()
                    }
                    // If the coroutine is cancelled during this wait, the hide below is skipped
                    // and the banner stays visible.
                    delay(2000)
                    fragment._binding.connectionStateParentView.hide()
                }
            }
        } catch (ex: Exception) {
            Logger.error(ex)
            CrashlyticsManager.logException(ex)
        }
    }
}
