/*
 * Waits two seconds, then hides DialogManager's progress; cancelling during the wait skips the
 * hide.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familyquest.view.manager.DialogManager

class HideProgressAfterDelayAction {
    suspend operator fun invoke() {
        delay(2000)
        DialogManager.hideProgress()
    }
}
