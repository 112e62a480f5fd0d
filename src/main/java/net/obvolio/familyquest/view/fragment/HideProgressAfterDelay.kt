package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Hide progress after a delay of 2 seconds.
 */
private suspend fun hideProgressAfterDelay() {
    // Keeps the progress dialog visible for 2000 ms before hiding it.
    delay(2000)
    DialogManager.hideProgress()
}
