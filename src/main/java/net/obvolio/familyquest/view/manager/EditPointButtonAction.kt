/*
 * Hides the focused-user menu, then shows the hamburger button, and only after both finish builds
 * and runs FocusedUserMenuManagerEditPointButtonAction with the given fragment, scope and state.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.view.fragment.BaseFragment

internal suspend fun editPointButtonAction(fragment: BaseFragment, scope: CoroutineScope, state: UserState) {
    FocusedUserMenuManager.hideMenu {
        FocusedUserMenuManager.showHamburgerButton {
            FocusedUserMenuManagerEditPointButtonAction(fragment, scope, state)()
        }
    }
}
