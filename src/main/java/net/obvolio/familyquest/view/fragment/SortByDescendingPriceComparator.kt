/*
 * Orders subscription triples by the price in micros of their SKU, highest first.
 */
package net.obvolio.familyquest.view.fragment

import com.android.billingclient.api.SkuDetails
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionType

class SortByDescendingPriceComparator :
    Comparator<Triple<SubscriptionType, SubscriptionDuration, SkuDetails>> {

    override fun compare(
        lhs: Triple<SubscriptionType, SubscriptionDuration, SkuDetails>,
        rhs: Triple<SubscriptionType, SubscriptionDuration, SkuDetails>
    ): Int {
        // The arguments are swapped to sort in descending order. For example, with lhs 9990000 and
        // rhs 4990000, compareValues(4990000, 9990000) is negative, so lhs sorts first.
        return compareValues(rhs.third.priceAmountMicros, lhs.third.priceAmountMicros)
    }
}
