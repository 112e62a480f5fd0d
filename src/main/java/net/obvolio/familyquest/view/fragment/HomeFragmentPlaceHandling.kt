/*
 * Zooms the home map to the place a notification targeted, then clears that target so it is
 * handled once.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.view.activity.MainActivity

suspend fun HomeFragment.handlePlaceNotificationAndUpdateView() {
    val mainActivity = activity as? MainActivity ?: return
    val targetPlaceId = mainActivity.targetPlaceId ?: return
    val place = PlacesManager.getPlaceImmediately(targetPlaceId)
    place?.let {
        zoomToPlace(it.coordinates)
        // Cleared only after a zoom, so an unknown place stays pending.
        mainActivity.targetPlaceId = null
    }
}
