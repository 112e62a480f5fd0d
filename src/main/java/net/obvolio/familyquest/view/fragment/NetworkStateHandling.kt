/*
 * Keeps QuestsFragment's offline UI in step with connectivity. When online, it hides the offline
 * view and shows the MainActivity bottom bar if that bar is not already visible. When offline, it
 * only shows the offline view. Any exception is logged and not rethrown.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.activity.MainActivity

suspend fun QuestsFragment.handleNetworkState() {
    try {
        // Returns quietly if the fragment is not attached to a MainActivity.
        val activity = activity as? MainActivity ?: return
        if (NetworkUtils.isConnectedToInternet()) {
            _binding.offLineView.hide()
            if (activity._binding.bottomNavBarParentView.visibility != View.VISIBLE)
                (this.activity as? MainActivity)?._binding?.bottomNavBarParentView?.show()
        } else {
            _binding.offLineView.show()
            // The bottom bar's visibility is only read here and left unchanged
            activity._binding.bottomNavBarParentView.visibility
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
