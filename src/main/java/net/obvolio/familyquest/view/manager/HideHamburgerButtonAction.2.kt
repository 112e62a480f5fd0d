/*
 * Hides the hamburger menu view, then runs a suspend callback.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.hide

internal class HideHamburgerButtonAction(private val onEnd: suspend () -> Unit) : () -> Unit {
    override fun invoke() {
        MapHamburgerMenuManager._extraOptionsBinding.mapHamburgerMenuView.hide()
        // onEnd suspends, so it is launched on the main thread instead of called inline.
        app.launch(Dispatchers.Main) { onEnd() }
    }
}
