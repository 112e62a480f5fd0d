/*
 * Handles the add-place choice from the focused user menu. It hides the menu, then shows the
 * hamburger button, and does its work only inside that second callback. There it logs the click,
 * looks up the current circle and its places, and then either shows a subscribe dialog or opens
 * the editor for a new place at the user's last known location.
 */
package net.obvolio.familyquest.view.manager

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.BaseFragment
import net.obvolio.familyquest.view.fragment.EditPlaceFragment

class FocusedUserMenuManagerAddPlaceButtonAction(
        private val fragment: BaseFragment,
        private val state: UserState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        FocusedUserMenuManager.hideMenu {
            FocusedUserMenuManager.showHamburgerButton {
                try {
                    FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("from_menu")
                    // With no current circle, nothing more happens: the lambda returns without
                    // showing anything or logging an error.
                    val circle = getCurrentCircle() ?: return@showHamburgerButton
                    val places = PlacesManager.getCirclePlacesImmediately(circle)
                    // Any existing place leads to the subscribe dialog, so the editor opens only
                    // for a circle with 0 places; a circle with 1 place already gets the dialog.
                    if (places.size >= 1) {
                        DialogManager.showSubscribeDialog(
                                fragment.activity as MainActivity,
                                R.drawable.places_subscription_popup_image,
                                R.string.places_subscribe_popup_title,
                                R.string.places_subscribe_popup_content_text,
                                "add_place")
                        return@showHamburgerButton
                    }
                    EditPlaceFragment.startNewPlace(fragment, state.lastKnownLocation)
                } catch (e: Exception) {
                    // Failures, including a failed cast of the fragment's activity to
                    // MainActivity, are logged and not rethrown.
                    Logger.error("Couldn't show add place screen, cause: ${e.cause}", e)
                }
            }
        }
    }
}
