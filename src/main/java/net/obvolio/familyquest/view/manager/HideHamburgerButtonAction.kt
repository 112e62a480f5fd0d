/*
 * Hides the focused-user menu view at once, then runs the supplied suspend callback on the main
 * dispatcher.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.hide

internal class HideHamburgerButtonAction(private val onEnd: suspend () -> Unit) : () -> Unit {
    override fun invoke() {
        FocusedUserMenuManager._extraOptionsBinding.showFocusedUserMenuView.hide()
        // onEnd runs in the app scope, so invoke returns before the callback finishes.
        app.launch(Dispatchers.Main) {
            onEnd()
        }
    }
}
