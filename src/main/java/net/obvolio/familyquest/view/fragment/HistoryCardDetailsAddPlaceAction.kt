/*
 * Handles an image tap by logging an add-place event tagged with this screen as its source.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.ImageView
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager

internal class HistoryCardDetailsAddPlaceAction(private val fragment: HistoryCardDetailsFragment): (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("from_history_member_screen")
        // Delegates to the place text view's own click handling so the flow is not duplicated
        // here.
        fragment._binding.addOrEditPlaceTextView.performClick()
    }
}
