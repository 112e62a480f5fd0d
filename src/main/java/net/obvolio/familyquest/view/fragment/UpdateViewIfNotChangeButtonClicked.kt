/*
 * Calls updateViewByProductDuration unless isChangeButtonClicked is set, and logs any Exception it
 * throws instead of propagating it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger

private suspend fun SubscriptionFragment.updateViewIfNotChangeButtonClicked() {
    try {
        if (isChangeButtonClicked) return
        updateViewByProductDuration()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
