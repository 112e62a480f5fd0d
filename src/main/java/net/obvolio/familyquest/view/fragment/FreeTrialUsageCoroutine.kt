package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Logger

/**
 * Coroutine for gathering the usage status of free trial.
 */
internal suspend fun freeTrialUsageCoroutine() {
    try {
        // Any store error is logged and swallowed, leaving the stored free trial flag unchanged.
        SubscriptionManager.isUsedFreeTrial = NativeStoreManager.isUsedFreeTrial()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
