/*
 * Suspending action that asks SubscriptionManager to fetch the remote subscriptions, ignores the
 * result, and logs any exception instead of throwing it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.util.Logger

class FetchRemoteSubscriptionsAction {
    suspend operator fun invoke() {
        try {
            SubscriptionManager.getRemoteSubscriptions()
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
