/*
 * Each invoke launches onEnd on the main dispatcher and returns before onEnd finishes.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

class ShowHamburgerButtonEndAction(
	private val onEnd: suspend () -> Unit
): () -> Unit {

	override fun invoke() {
		app.launch(Dispatchers.Main) {
			onEnd()
		}
	}
}
