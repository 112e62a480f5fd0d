/*
 * Switches the screen to its open-menu look: hides the bottom bar's gradient, then shows the bar
 * overlay, transparency60View and the extra options panel, all through MapHamburgerMenuManager's
 * bindings.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show

object MenuAnimatorAction : () -> Unit {
    override fun invoke() {
        MapHamburgerMenuManager._activityBinding.bottomNavBarParentView._binding.gradientView.hide()
        MapHamburgerMenuManager._activityBinding.bottomBarOverlay.show()
        MapHamburgerMenuManager._homeBinding.transparency60View.show()
        MapHamburgerMenuManager._extraOptionsBinding.extraOptionsParentView.show()
    }
}
