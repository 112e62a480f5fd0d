/*
 * Subscription tiers, each with a locale-independent lower-case name such as "premium_test".
 */
package net.obvolio.familyquest.app.enums

import java.util.Locale

enum class SubscriptionType {
    PREMIUM, PREMIUM_TEST, FREEMIUM;

    fun toNormalizedForm() = name.toLowerCase(Locale.ROOT)
}
