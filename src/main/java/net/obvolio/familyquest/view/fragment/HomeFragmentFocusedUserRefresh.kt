package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.UserState

/**
 * Tells the map and other views objects to update informations about the focused user.
 */
internal suspend fun HomeFragment.refreshFocusedUserView(userState: UserState) {
    // Suspends until the focused user's view has been updated.
    updateFocusedUserView(userState)
}
