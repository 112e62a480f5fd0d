/*
 * Holds one subscription offer: its duration, a special flag, an expiry date, whether it is valid,
 * and an optional offer type.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date

import net.obvolio.familyquest.app.enums.OfferType
import net.obvolio.familyquest.app.enums.SubscriptionDuration

data class Offer(
    val uidOffset: Int,
    val duration: SubscriptionDuration,
    val special: Boolean,
    var expirationDate: Date,
    var isValid: Boolean,
    var offerType: OfferType?
)
