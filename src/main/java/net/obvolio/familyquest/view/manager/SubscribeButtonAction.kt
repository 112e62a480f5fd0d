/*
 * Click handler for the subscribe button of a subscription popup: logs the click with the
 * originating screen, empties and hides the popup container, then navigates to one of two
 * subscription screens.
 */
package net.obvolio.familyquest.view.manager

import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.view.activity.MainActivity

class SubscribeButtonAction(
    private val fromScreen: String,
    private val parentView: FrameLayout,
    private val activity: MainActivity,
) : () -> (Unit) {

    override fun invoke() {
        FirebaseAppEventsManager.AppEvent.logSubscribeButtonInSubscriptionPopupClicked(fromScreen)
        parentView.removeAllViews()
        parentView.hide()
        val currentFragment = activity.getCurrentFragment()
        // Remote config variation 1 opens the first subscription screen and any other value opens
        // the second; with no current fragment, nothing navigates but the popup stays hidden.
        if (RemoteConfigManager.subscriptionScreenUiVariationId == 1) {
            currentFragment?.findNavController()?.navigate(R.id.subscriptionScreen)
        } else {
            currentFragment?.findNavController()?.navigate(R.id.secondSubscriptionScreen)
        }
    }
}
