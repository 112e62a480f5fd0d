/*
 * When invoked, shows showFocusedUserMenuView from the manager's extra-options binding.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.extension.show

class ShowHamburgerButtonAction:
	() -> Unit {

	override fun invoke() {
		FocusedUserMenuManager._extraOptionsBinding.showFocusedUserMenuView.show()
	}
}
