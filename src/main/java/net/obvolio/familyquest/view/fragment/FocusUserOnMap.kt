/*
 * Zooms the home map onto a chosen user's marker, then offers a follow-up dialog, logging any
 * exception instead of throwing it.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager

internal suspend fun HomeFragment.focusUserOnMap(focusedUserState: UserState) {

    try {
        MapManager.zoomOnUserMarker(map, focusedUserState)

        // The warning check is only for the signed-in user's own state, and any other user gets
        // the notify check.
        if (focusedUserState.userId == currentUser?.id) showWarningPopupIfNeeded(focusedUserState)
        else showNotifyUserDialogIfNeeded(focusedUserState)

    } catch (ex: Exception) {
        Logger.error(ex)
    }

}
