/*
 * Text-view tap handler that starts creating a new place, seeded with the first history card
 * location.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import com.google.android.gms.maps.model.LatLng

internal class HistoryCardDetailsStartNewPlaceAction(
    private val fragment: HistoryCardDetailsFragment,
    private val firstHistoryCardLocation: LatLng
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        EditPlaceFragment.startNewPlace(fragment, firstHistoryCardLocation)
    }
}
