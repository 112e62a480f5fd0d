/*
 * A suspending entry point whose run call does nothing but delegate to
 * FocusedUserMenuManager.updateView.
 */
package net.obvolio.familyquest.view.manager

object ShowMenuCoroutine {

	suspend fun run() {
		FocusedUserMenuManager.updateView()
	}
}
