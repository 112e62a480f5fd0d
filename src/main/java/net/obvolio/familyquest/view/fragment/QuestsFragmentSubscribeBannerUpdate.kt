/*
 * Shows the subscribe banner only for an existing non-premium circle; a null circle compares
 * unequal to false, so the banner is hidden then.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show

internal suspend fun QuestsFragment.subscribeBannerUpdate() {
    if (currentCircle?.isPremium() == false) {
        _binding.subscribeParentView.show()
    } else {
        _binding.subscribeParentView.hide()
    }
}
