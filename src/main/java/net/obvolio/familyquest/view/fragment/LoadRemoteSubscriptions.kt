/*
 * Asks SubscriptionManager for the remote subscriptions and ignores any result, logging any
 * Exception rather than rethrowing it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.util.Logger

private suspend fun loadRemoteSubscriptions() {
    try {
        SubscriptionManager.getRemoteSubscriptions()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
