/*
 * Finds a user's map marker by the state's marker tag and has the state update that marker's icon;
 * any exception is logged, not rethrown.
 */
package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.model.Marker

import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

suspend fun updateUserMarkerIcon(userState: UserState) {
    try {
        // A null lookup is passed on as null.
        val marker = MapManager.usersMarkers[userState.userMarkerTag] as Marker?

        userState.updateMarkerIcon(marker)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
