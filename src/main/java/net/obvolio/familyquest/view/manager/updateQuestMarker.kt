package net.obvolio.familyquest.view.manager

import com.google.android.gms.maps.GoogleMap

import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.view.maps.MapMarker

/**
 * Existing quest markers are only moved; a missing one is created and stored under the task's
 * marker tag.
 */
internal fun updateQuestMarker(task: Task, map: GoogleMap) {
    // When marker for quest exists - should be updated
    val marker = MapManager.questMarkers[task.markerTag]
    if (marker != null) {
        // Requires a task location whenever a marker already exists for the task.
        marker.position = task.location!!
    } else {
        // Marker doesn't exist - should be created
        val mapMarker = MapMarker(map).createQuestMarker(task) ?: return
        MapManager.questMarkers[task.markerTag] = mapMarker
    }
}
