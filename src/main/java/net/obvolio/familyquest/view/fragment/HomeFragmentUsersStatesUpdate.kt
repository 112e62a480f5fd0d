package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.app.data.database.entity.UserState

/**
 * Updates users states in the recyclerview :
 * - if a new user is added : add him
 * - if an old user is found with the same ID and its state changed :
 *      - replace its state
 *      - update his marker
 * - if the users list changed : replace the whole list
 */
internal suspend fun HomeFragment.updateUsersStates(usersStates: MutableList<UserState>) {

    // The mutex keeps two updates from editing the adapter list at once, so indexes read below
    // stay valid until the notify calls.
    loadingUserStateMutex.withLock {
        // Nothing to update while the adapter hasn't been created yet
        val adapter = try {
            circleMembersStatesAdapter
        } catch (e: UninitializedPropertyAccessException) {
            return
        }

        val newStatesUserIds = usersStates.map { it.userId }
        val oldStatesUserIds = adapter.usersStates.map { it.userId }

        // The lists differ if their sizes differ or an old user ID is absent from the new list;
        // otherwise states are patched in place.
        val statesListsChanged =
            usersStates.size != adapter.usersStates.size || !newStatesUserIds.containsAll(
                oldStatesUserIds,
            )

        if (statesListsChanged.not()) {
            usersStates.forEach { newState ->
                val oldState = adapter.usersStates.find { it.userId == newState.userId }
                if (oldState != null) {
                    if (newState.isDifferentFromOld(oldState)) {
                        val indexOfOldState = adapter.usersStates.indexOf(oldState)
                        adapter.usersStates[indexOfOldState] = newState
                        adapter.notifyItemChanged(indexOfOldState)

                        // The marker is redrawn from newState itself; the index comes from the
                        // adapter list.
                        createAndUpdateUserMarkers(
                            userState = newState,
                        )
                    }

                } else {
                    adapter.usersStates.add(newState)
                    // itemCount is read after the add, so the position passed is one past the new
                    // item.
                    adapter.notifyItemInserted(adapter.itemCount)
                }
                // a user needs to be focused, user's state changed, focus on its new location
                if (focusedUserState != null && newState.userId == focusedUserState!!.userId && focusedUserState!!.isDifferentFrom(
                        newState
                    )
                ) {
                    // refresh its info
                    focusedUserState = newState

                    refreshFocusedUserView(newState)
                }
            }
        } else {
            // A changed list replaces the whole adapter list and redraws every row, without
            // checking the focused user.
            adapter.usersStates = usersStates
            adapter.notifyDataSetChanged()
        }
    }
}
