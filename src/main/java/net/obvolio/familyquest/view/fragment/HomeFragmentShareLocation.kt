/*
 * Shares the focused user's last known location, labelled by the stored place name or else a
 * looked-up full address.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.ShareManager
import net.obvolio.familyquest.extension.getLocationAddress

suspend fun HomeFragment.shareFocusedLocation() {

    val state = focusedUserState ?: return
    val lng = state.lastKnownLocation ?: return
    // Without either label, nothing is shared.
    val placeName = state.placeName ?: lng.getLocationAddress()?.fullAddress ?: return
    val context = activity ?: return

    ShareManager.shareLocation(context, lng, placeName)
}
