/*
 * Suspending action that refreshes the fragment's view for the product duration, does nothing once
 * the change button is clicked, and logs any exception.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger

class RefreshProductViewAction(private val fragment: SecondSubscriptionFragment) {
    suspend operator fun invoke() {
        try {
            if (fragment.isChangeButtonClicked) return
            fragment.updateViewByProductDuration()
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
