/*
 * Names the three layouts a subscription screen can take.
 */
package net.obvolio.familyquest.app.enums

enum class SubscriptionScreenType {
    VARIANT_A,
    VARIANT_B,
    ONE_PLAN
}
