package net.obvolio.familyquest.view.fragment

import com.android.billingclient.api.SkuDetails
import kotlin.comparisons.compareValues
import kotlin.Triple
import net.obvolio.familyquest.app.enums.SubscriptionDuration

class PriceSortComparator(private val fragment: SecondSubscriptionFragment) :
    Comparator<Triple<*, SubscriptionDuration, SkuDetails>> {
    /**
     * Orders plans by ascending price in micros, so the cheapest plan sorts first.
     */
    override fun compare(
        o: Triple<*, SubscriptionDuration, SkuDetails>,
        o1: Triple<*, SubscriptionDuration, SkuDetails>
    ): Int {
        val first = priceOf(o)
        return compareValues(first, priceOf(o1))
    }

    // Sort key is the price in micros; the weekly plan also records its daily price on the fragment.
    private fun priceOf(triple: Triple<*, SubscriptionDuration, SkuDetails>): Long {
        if (triple.second == SubscriptionDuration.ONE_WEEK) {
            // Side effect inside the comparator: ordering also sets priceDay, e.g. 7,000,000
            // micros gives 1.0 per day.
            fragment.priceDay = triple.third.priceAmountMicros * 1F / (1000000 * 7)
        }
        return triple.third.priceAmountMicros
    }
}
