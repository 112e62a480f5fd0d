/*
 * Passes the selected SKU details and whether the free trial was used to the fragment's
 * updateFreeTrials, and logs failures instead of throwing them.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.Logger

class UpdateFreeTrialAction(private val fragment: SecondSubscriptionFragment) {
    suspend operator fun invoke() {
        // SubscriptionManager's flag is used first; NativeStoreManager is queried only when that
        // flag is null.
        val isUsedFreeTrial = try {
            SubscriptionManager.isUsedFreeTrial ?: NativeStoreManager.isUsedFreeTrial()
        } catch (exception: Exception) {
            Logger.error(exception)
            return
        }
        try {
            fragment.updateFreeTrials(fragment.selectedSkuDetails!!.third, isUsedFreeTrial!!)
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
