/*
 * Responds to a tap on a map dialog option by first closing the dialog. It then opens the
 * subscription screen if a locked icon was given. Otherwise it edits the given place at its own
 * coordinates, or starts a new place at the tapped location. Failures are wrapped, logged and sent
 * to Crashlytics.
 */
package net.obvolio.familyquest.view.fragment

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

private class AddToPlaceAction(
    private val dialog: MaterialDialog,
    private val lockedPlaceIcon: Drawable?,
    private val fragment: HomeFragment,
    private val place: Place?,
    private val location: LatLng
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // Dismissed before the try, so the dialog closes even when opening the next screen throws.
        dialog.dismiss()
        try {
            when (lockedPlaceIcon) {
                null -> when (place) {
                    null -> EditPlaceFragment.startNewPlace(fragment, location)
                    else -> EditPlaceFragment.startEditPlace(fragment, place, place.coordinates)
                }
                else -> OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(fragment)
            }
        }
        catch (exc: Exception) {
            val newExc = Exception("Couldn't show Add Place screen from map dialog, cause: ${exc.cause}", exc)
            Logger.error(newExc)
            CrashlyticsManager.logException(newExc)
        }
    }
}
