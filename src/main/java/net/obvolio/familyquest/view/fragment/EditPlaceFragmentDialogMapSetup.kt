/*
 * Shows a map preview inside a dialog that cannot be touched, wires the dialog's done button, and
 * then resumes whoever is waiting on the continuation. The fragment supplies the chosen location
 * and the place icon. MapManager applies the shared preferences; then the map's gestures and
 * clicks are turned off, and it gets top padding and a marker before DialogManager shows the card.
 * Once the dialog is shown, its background and content padding are cleared, the camera moves to
 * the location, and the dismiss button is bound to DismissDialogAction. continuation.resume is the
 * final step, so a caller suspended on it goes on only after this sequence has reached its end.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.drawable.ColorDrawable
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.card.MaterialCardView
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.ActionDoneDialogBinding
import net.obvolio.familyquest.extension.addMarker
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager

internal class EditPlaceFragmentDialogMapSetup(
    private val fragment: EditPlaceFragment,
    private val dialogMap: GoogleMap,
    private val linearLayout: MaterialCardView,
    private val actionDoneDialogBinding: ActionDoneDialogBinding,
    private val continuation: Continuation<Unit>
) {
    /**
     * Sets up map inside dialog
     */
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke() {
        // Return if activity is finishing
        if (fragment.requireActivity().isFinishing) return

        // Configure map
        MapManager.initializeMapPreferences(fragment.requireActivity(), dialogMap)
        // Disable all gestures
        dialogMap.uiSettings.setAllGesturesEnabled(false)
        // Disable default map click listener
        dialogMap.setOnMapClickListener(NoOpMapClickListener)
        // Change map padding
        dialogMap.setPadding(0, 24.dpToPixels().toInt(), 0, 0)
        // Set marker
        dialogMap.addMarker(
            fragment.chosenLocation ?: return,
            icon = BitmapDescriptorFactory.fromBitmap(fragment.placeIcon.getBitmap())
        )
        // Bind everything to dialog
        val dialog = DialogManager.show(
            fragment.requireActivity(),
            view = linearLayout
        )

        // Customize background
        dialog.window?.setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))

        // Remove padding around the dialog's scroll view
        dialog.view.contentLayout.scrollView?.setPadding(0, 0, 0, 0)
        // The scroll view is also looked up by its id, so its padding is cleared whether or not
        // the scrollView property above is null.
        dialog.view.contentLayout.findViewById<DialogScrollView>(R.id.md_scrollview_content)
            ?.setPadding(0, 0, 0, 0)

        // Move camera to given location
        dialogMap.moveCameraWithZoom(fragment.chosenLocation ?: return, 14f)

        // Now preparing action button
        actionDoneDialogBinding.dismissButton.setOnClick(DismissDialogAction(dialog, fragment))

        continuation.resume(Unit)
    }
}
