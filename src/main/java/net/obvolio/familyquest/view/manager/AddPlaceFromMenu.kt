/*
 * Handles the menu's add-place action. It logs the click for analytics, loads the current circle's
 * places, and then either opens a subscription prompt or starts the new-place editor. Any
 * exception along the way is logged rather than passed to the caller.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.fragment.EditPlaceFragment

internal suspend fun addPlaceFromMenu(fragment: BaseFragment) {
    try {
        FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("from_menu")

        // With no current circle the function ends quietly, though the click has already been
        // logged.
        val circle = currentCircle ?: return

        val places = PlacesManager.getCirclePlacesImmediately(circle)

        // Once the circle already has a place, adding another one requires a subscription
        if (places.size >= 1) {
            // If the fragment's activity is null or not a MainActivity, this cast throws, and the
            // catch below handles it.
            DialogManager.showSubscribeDialog(fragment.activity as MainActivity,
                R.drawable.places_subscription_popup_image,
                R.string.places_subscribe_popup_title,
                R.string.places_subscribe_popup_content_text,
                "add_place")
        } else {
            // Opens the editor at the last known location, or passes null when none is stored.
            EditPlaceFragment.startNewPlace(fragment, Preferences.lastKnownLocation?.latLng)
        }
    } catch (e: Exception) {
        Logger.error("Couldn't show add place screen, cause: ${e.cause}", e)
    }
}
