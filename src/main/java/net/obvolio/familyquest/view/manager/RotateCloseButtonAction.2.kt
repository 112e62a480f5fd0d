/*
 * Runs the given suspend callback on the main dispatcher, then sets the close button's rotation
 * back to zero.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app

@Suppress("FunctionName")
internal class RotateCloseButtonAction(
	private val onEnd: suspend () -> Unit
) : () -> Unit
{
	override fun invoke()
	{
		// The main dispatcher is used because the last step writes a view property.
		app.launch(Dispatchers.Main) {
			onEnd()

			// Reset the close button once the rotation has finished
			MapHamburgerMenuManager._extraOptionsBinding.closeButtonParentView.rotation = 0f
		}
	}
}
