/*
 * Ties each reason for granting a subscription to a dotted string key and a duration.
 * fromNormalizedForm maps a key back to its reason, giving null for null or unknown input.
 */
package net.obvolio.familyquest.app.enums

enum class SubscriptionReason(val normalizedForm: String) {
    TUTORIAL_CIRCLE_CREATED("tutorial.circleCreated"),
    TUTORIAL_MEMBER_JOINED("tutorial.memberJoined"),
    TUTORIAL_PLACE_ADDED("tutorial.placeAdded"),
    SURVEY_COMPLETED("survey.completed"),
    SIGN_UP_COMPLETED("signup.completed");

    /**
     * Tutorial circle creation grants ten days, the member and place steps five days each, the
     * survey one day, and sign-up UNLIMITED.
     */
    val subscriptionDuration get() = when (this) {
        TUTORIAL_CIRCLE_CREATED -> SubscriptionDuration.TEN_DAYS
        TUTORIAL_MEMBER_JOINED -> SubscriptionDuration.FIVE_DAYS
        TUTORIAL_PLACE_ADDED -> SubscriptionDuration.FIVE_DAYS
        SURVEY_COMPLETED -> SubscriptionDuration.ONE_DAY
        SIGN_UP_COMPLETED -> SubscriptionDuration.UNLIMITED
    }

    companion object {
        fun fromNormalizedForm(reason: String?) = reason?.let { reasonStr ->
            values().find { it.normalizedForm == reasonStr }
        }
    }
}
