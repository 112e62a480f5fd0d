package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Logger

/**
 * Update whether the user has used a free trial of a subscription
 */

internal suspend fun updateUsedFreeTrial() {
    // Failures are logged and swallowed, so the caller never sees an error and the stored flag
    // keeps its previous value.
    try {
        SubscriptionManager.isUsedFreeTrial = NativeStoreManager.isUsedFreeTrial()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
