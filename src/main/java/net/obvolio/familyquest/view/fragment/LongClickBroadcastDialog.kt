/*
 * Opens the broadcast and add-to-place dialog at a map position with null as the second argument,
 * and logs any exception instead of rethrowing it.
 */
package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.util.Logger

internal suspend fun HomeFragment.showBroadcastForLongClick(position: LatLng) {
    try {
        showBroadcastAndAddToPlaceDialog(position, null)
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
