/*
 * When location is reported disabled, this shows the location provider dialog through the
 * fragment's activity and skips it if detached, while an enabled report is only logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.util.Logger

internal suspend fun HomeFragment.promptLocationProviderIfDisabled(isEnabled: Boolean) {
    if (isEnabled)
        Logger.debug("hurray, gps was turned on")
    else {
        val activity = activity ?: return
        LocationManager.showLocationProviderDialog(activity)
    }
}
