/*
 * Shows the focused-user menu's layers using bindings held in FocusedUserMenuManager, so those
 * bindings must be set before invoke runs.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show

/**
 * As a () -> Unit, this object can be passed anywhere a plain callback is expected.
 */
object ShowMenuAnimatorAction : () -> Unit {
    override fun invoke() {
        FocusedUserMenuManager._activityBinding.run {
            // Hide gradient shadow
            bottomNavBarParentView._binding.gradientView.hide()
        }
        FocusedUserMenuManager._activityBinding.bottomBarOverlay.show()

        // Show 60% transparency background
        FocusedUserMenuManager._homeBinding.transparency60View.show()

        // Show extra options layout
        FocusedUserMenuManager._extraOptionsBinding.extraOptionsParentView.show()
    }
}
