/*
 * Deletes the fragment's place through PlacesManager while a progress dialog is shown. On success
 * it shows a snackbar, hides the progress dialog and goes back. Any exception shows a general
 * error dialog, hides the progress dialog and is logged.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.SnackBarManager

/**
 * Deletes a place.
 */
internal suspend fun EditPlaceFragment.deletePlace() {
    try {
        FirebaseAppEventsManager.AppEvent.logDeletePlaceButtonClicked()

        DialogManager.showProgress(requireActivity(), R.string.deleting)

        val isPlaceDeleted = PlacesManager.deletePlace(place)
        if (isPlaceDeleted) {
            // Display message that place has been successfully deleted
            val deleteSuccessMessage = Resources.getString(R.string.place_deleted_success)
            SnackBarManager.showSnackBar(deleteSuccessMessage, activity = requireActivity())

            // The progress dialog is hidden after the snackbar is requested and before navigating
            // back.
            DialogManager.hideProgress()

            requireActivity().onBackPressed()
        }
    } catch (e: Exception) {
        // Exceptions from the event logging, the progress dialog or the deletion all end up here.
        DialogManager.show(requireActivity(), R.string.general_error_message)

        DialogManager.hideProgress()

        Logger.error(e)
    }
}
