/*
 * Reads the tapped plan view's tag as a type, duration and SKU triple, stores it as
 * selectedSkuDetails and hands the duration to onPlanSelected.
 */
package net.obvolio.familyquest.view.fragment

import com.android.billingclient.api.SkuDetails
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.customview.SubscriptionTypeView

private suspend fun SubscriptionFragment.selectPlanView(it: SubscriptionTypeView) {
    try {
        // A tag that is null or is not a Triple throws here, and the exception is only logged.
        selectedSkuDetails = it.tag as Triple<SubscriptionType, SubscriptionDuration, SkuDetails>
        if (selectedSkuDetails == null) return
        onPlanSelected(it, selectedSkuDetails!!.second)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
