/*
 * Dims the add-quest button behind a lock icon when the current circle is not premium and the
 * quest free try has been used, but only while the button is visible; a missing circle, a premium
 * circle or a hidden button falls through to clearing the lock.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View

import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

internal suspend fun QuestsFragment.addQuestButtonUpdate() {
    try {
        currentCircle?.let { currentCircle ->
            if (!currentCircle.isPremium() && Preferences.usedQuestFreeTry()) {
                if (_binding.addQuestImageView.visibility == View.VISIBLE) {
                    _binding.addQuestLockImageView.show()
                    _binding.addQuestImageView.alpha = 0.4f
                    return
                }
            }
        }
    } catch (exp: Exception) {
        // A failure in the check is logged and ends the call, so the lock and alpha stay as they
        // were.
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
