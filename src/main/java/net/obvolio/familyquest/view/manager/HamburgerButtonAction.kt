/*
 * Turns a suspend callback into a plain function; each call launches it on the main dispatcher
 * without waiting.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

class HamburgerButtonAction(private val onEnd: suspend () -> Unit) : () -> Unit {
    override fun invoke() {
        app.launch(Dispatchers.Main) {
            onEnd()
        }
    }
}
