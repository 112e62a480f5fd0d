/*
 * Launches a coroutine on the main dispatcher that waits for onEnd and only then resets the close
 * button's rotation to zero.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

class RotateCloseButtonAction(
	private val onEnd: suspend () -> Unit
): () -> Unit {

	override fun invoke() {
		app.launch(Dispatchers.Main) {
			onEnd()

			FocusedUserMenuManager._extraOptionsBinding.closeButtonParentView.rotation = 0f
		}
	}
}
