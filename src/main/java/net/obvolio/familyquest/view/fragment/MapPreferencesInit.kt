package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.view.manager.MapManager

/**
 * Does nothing until both the map and the hosting activity are available.
 */
internal suspend fun HomeFragment.initializeMapPreferencesWhenReady() {
    // reading the lateinit map throws until it has been set
    val map = try {
        this.map
    } catch (ex: UninitializedPropertyAccessException) {
        return
    }
    val activity = activity ?: return
    MapManager.initializeMapPreferences(activity, map)
}
