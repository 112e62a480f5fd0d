/*
 * Applies the same lock as the button update but without looking at the button's visibility: a
 * non-premium circle with the free try used gets the lock icon and 0.4 alpha, and any other case
 * clears them.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

internal suspend fun QuestsFragment.addQuestLockUpdate() {

    //Lock for free try over (Feature)
    try {
        currentCircle?.let { currentCircle ->
            if (!currentCircle.isPremium() && Preferences.usedQuestFreeTry()) {
                _binding.addQuestLockImageView.show()
                _binding.addQuestImageView.alpha = 0.4f
                return
            }
        }
    } catch (exp: Exception) {
        // Returning here skips the reset below, leaving the current lock state untouched.
        Logger.error(exp)
        return
    }

    try {
        _binding.addQuestLockImageView.hide()
        _binding.addQuestImageView.alpha = 1.0f
    } catch (exp: Exception) {
        Logger.error(exp)
    }
}
