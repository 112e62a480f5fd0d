/*
 * Applies MapManager's shared map preferences to the fragment's main map, using the fragment's
 * activity; unlike the dialog setup, it adds no marker and changes no gestures.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Activity
import net.obvolio.familyquest.view.manager.MapManager

internal class EditPlaceFragmentMapPreferencesInitializer(private val fragment: EditPlaceFragment) {
    @Suppress("UNUSED_PARAMETER")
    /**
     * Configures map preferences
     */
    suspend operator fun invoke() {
        MapManager.initializeMapPreferences(
            fragment.requireActivity() as Activity, fragment.map
        )
    }
}
