/*
 * Runs initializePurchaseSubscriptionViews and logs any Exception instead of letting it reach the
 * caller.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger

private suspend fun SubscriptionFragment.initializePurchaseSubscriptionViewsSafely() {
    try {
        initializePurchaseSubscriptionViews()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
