/*
 * Bundles several subscription durations into one offer set sharing an expiry date, a default flag
 * and optional style parameters.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date

import net.obvolio.familyquest.app.enums.OfferType
import net.obvolio.familyquest.app.enums.SubscriptionDuration

data class OffersGroup(
    val uidOffset: Int,
    val durations: List<SubscriptionDuration>,
    val specialList: List<Pair<SubscriptionDuration, Boolean>>,
    val expirationDate: Date,
    val isDefaultOffer: Boolean,
    val offerStyleParams: List<HashMap<String, Any>>?,
    var offerType: OfferType?
)
