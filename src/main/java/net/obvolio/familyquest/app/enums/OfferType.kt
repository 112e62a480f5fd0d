/*
 * Lists the five kinds of offer the app tells apart.
 */
package net.obvolio.familyquest.app.enums

enum class OfferType {
    API_OFFER,
    CHAT_LINK_OFFER,
    SPECIAL_DAYS_OFFER,
    OFFER_SUB_CLICKED_THEN_SKIPPED,
    AUDIENCE_TARGETED_SPECIAL_OFFER
}
