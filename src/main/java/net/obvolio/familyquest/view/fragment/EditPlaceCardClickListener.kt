package net.obvolio.familyquest.view.fragment

import com.google.android.material.card.MaterialCardView

/**
 * A no-op handler, so the card consumes clicks without any action.
 */
internal object EditPlaceCardClickListener : (MaterialCardView) -> Unit {
    override fun invoke(it: MaterialCardView) {
        // Clicks on the card are intentionally ignored
    }
}
