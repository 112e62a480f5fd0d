/*
 * Handles a tap on a map marker in HomeFragment, branching on the marker's tag. A UserMarkerTag
 * moves focus to that circle member: it hides the previous member's info window, hides the member
 * list and map buttons, shows the focused-user panel and menu, and opens the new info window. Any
 * other tag first drops the current focus, then matches the tag text against place ids, then quest
 * ids, and opens the matching dialog. After those, it looks up speed or alert markers. Focus
 * changes run under loadingUserStateMutex and keep MapManager.infoWindows in step with
 * focusedUserState.
 */
package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.FocusedUserMenuManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.model.UserMarkerTag

/**
 * Suspends because withLock waits until loadingUserStateMutex is free.
 */
suspend fun HomeFragment.onMarkerClick(marker: Marker) {
    when (val markerTag = marker.tag) {
        is UserMarkerTag -> {
            loadingUserStateMutex.withLock {
                // A null states list counts as empty. With no member whose userMarkerTag equals
                // the tag, the lock is released with nothing changed.
                val selectedCircleMemberState = (circleUsersStates.value ?: listOf()).find {
                    it.userMarkerTag == markerTag.tag
                } ?: return@withLock

                if (selectedCircleMemberState == focusedUserState) {
                    // Avoid getting info window closed and opened again
                    return@withLock
                } else {
                    if (focusedUserState != null) {
                        // The old member's flag is cleared before its window is hidden, so only
                        // the new member ends up flagged true.
                        MapManager.infoWindows[focusedUserState!!.userMarkerTag] =
                            false // Hide window
                        MapManager.hideUserInfoWindow(map, focusedUserState!!)
                    }

                    // Hide members list, zoom button and map style button
                    focusedUserState = selectedCircleMemberState
                    circleMembersStatesAdapter.selectedUserState = selectedCircleMemberState
                    // Rebinds every row so the list reflects the newly selected member.
                    circleMembersStatesAdapter.notifyDataSetChanged()
                    _binding.usersStatesRecyclerView.hide()
                    _binding.zoomRoundedButton.hide()
                    _binding.mapStyleButton.hide()
                    _binding.focusedUserView.root.showWithAnimation(500)
                    updateFocusedUserView(selectedCircleMemberState)
                    // Runs after focusedUserState and the panel are updated, so the menu is built
                    // for the new member.
                    FocusedUserMenuManager.initialize(_activityBinding, _binding, this, this, selectedCircleMemberState)

                    // Show info window
                    MapManager.infoWindows[selectedCircleMemberState.userMarkerTag] = true
                    // The flag is set first, then the window is shown for the tapped marker.
                    MapManager.showUserInfoWindow(selectedCircleMemberState, this, map, marker)
                    Logger.debug("MapManager", "Showed user info window, marker tag = ${marker.tag}")
                }
            }
        }
        else -> {
            // Hide label
            marker.hideInfoWindow()

            // Tapping any non-user marker ends the current user focus before the tag is examined.
            if (focusedUserState != null) {
                // Hide window
                MapManager.infoWindows[focusedUserState!!.userMarkerTag] = false

                removeUserFocus()

                // Hide label
                marker.hideInfoWindow()
            }

            // An untagged marker stops here, after focus has already been removed.
            val markerTagString = markerTag?.toString() ?: return

            // Check for place
            for (place in currentCirclePlaces.value ?: PlacesManager.getCurrentCirclePlacesImmediately() ?: emptyList()) {
                // This is a substring test, so tag "place_a1" matches id "a1". The first place in
                // list order that matches wins.
                if (markerTagString.contains(place.id)) {
                    showBroadcastAndAddToPlaceDialog(marker.position, place)

                    // Hide label
                    marker.hideInfoWindow()

                    return
                }
            }

            val currentUser = getCurrentUser() ?: return
            val currentCircle = getCurrentCircle() ?: return
            // A missing user, circle or membership ends handling before the quest and speed/alert
            // checks, not only the quest dialog.
            val memberId = currentUser.getCircleMember(currentCircle)?.id ?: return

            // Check for quest
            run {
                // Uses cached LiveData quests if present, otherwise fetches them at once. Without
                // a circle, only this quest block is skipped.
                val quests = currentCircleQuests.value ?: TaskManager.getOngoingTasksImmediately(
                    getCurrentCircle() ?: return@run
                )
                for (quest in quests) {
                    if (markerTagString.contains(quest.id)) {
                        DialogManager.showQuestDetailsDialog(
                            requireContext(),
                            this,
                            quest,
                            memberId
                        )

                        // Hide label
                        marker.hideInfoWindow()

                        return
                    }
                }
            }

            // Check for user speed or alert marker
            loadingUserStateMutex.withLock {
                // Unlike the place and quest checks, this one needs an exact match on either the
                // speed or the alert tag.
                val selectedCircleMemberState = (circleUsersStates.value ?: listOf()).find {
                    it.userSpeedMarkerTag == markerTagString || it.userAlertMarkerTag == markerTagString
                } ?: return@withLock

                if (selectedCircleMemberState == focusedUserState) {
                    // Avoid getting info window closed and opened again
                    return@withLock
                }
            }
        }
    }
}
