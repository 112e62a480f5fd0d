/*
 * Text-view tap handler that opens editing of the captured place and passes the first history card
 * location along.
 */
package net.obvolio.familyquest.view.fragment

import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.app.data.database.entity.Place

internal class HistoryCardDetailsEditPlaceAction(
    private val fragment: HistoryCardDetailsFragment,
    private val place: Place,
    private val firstHistoryCardLocation: LatLng
) : (TextView) -> Unit {
    /**
     * The tapped view is ignored, and only the constructor values are used.
     */
    override fun invoke(it: TextView) {
        EditPlaceFragment.startEditPlace(fragment, place, firstHistoryCardLocation)
    }
}
