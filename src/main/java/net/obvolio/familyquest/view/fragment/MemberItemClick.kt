/*
 * Handles a tap on a member in the home screen's member list. It logs an analytics event and
 * focuses the chosen member on the map. It also swaps the list and map buttons for the focused
 * member panel, and fills that panel, the info window and the menu in separate coroutines.
 */
package net.obvolio.familyquest.view.fragment

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.showWithAnimation
import net.obvolio.familyquest.view.manager.FocusedUserMenuManager

internal class MemberItemClick(private val fragment: HomeFragment) : (View, Int) -> Unit {
    override fun invoke(itemView: View, position: Int) {
        FirebaseAppEventsManager.AppEvent.logMemberInMapSelected()
        
        // Taps past the end of the adapter's list, or while a member is already focused, are
        // ignored, but the analytics event is still logged.
        if (position >= fragment.circleMembersStatesAdapter.usersStates.size || fragment.focusedUserState != null) {
            return
        }

        val clickedUserState = fragment.circleMembersStatesAdapter.usersStates[position]
        
        fragment.apply {
            // Set first, so further taps are rejected by the check above.
            focusedUserState = clickedUserState
            app.launch(Dispatchers.Main) { focusUserOnMap(clickedUserState) }
            _binding.usersStatesRecyclerView.hide()
            _binding.zoomRoundedButton.hide()
            _binding.mapStyleButton.hide()
            _binding.focusedUserView.root.showWithAnimation(500)
            launch { refreshFocusedUserView(clickedUserState) }
            launch { displayUserInfoWindow(clickedUserState) }
            launch { FocusedUserMenuManager.initialize(_activityBinding, _binding, fragment, fragment, clickedUserState) }
        }
    }
}
