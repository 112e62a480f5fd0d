package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    companion object {
        var homeFragmentId = 0
        var homeFragmentTag: String? = null
    }

    lateinit var map: GoogleMap
    internal val initialZoomMutex = Mutex()
    var focusedUserState: UserState? = null
    private var appIsStartedFromNotification: Boolean = false

    private fun showNotifyUserDialog(dialogContentText: String, userState: UserState) {
        // Without a timeline date there is no timestamp to compare or record, so no dialog is
        // shown.
        val now = TimelineManager.getDate()?.time ?: return
        val notifiedMember = Preferences.circleMembersNotifiedState.find { it.first == userState.circleMemberId }
        // A repeat dialog for a member with a location error is skipped when that member was
        // notified less than 3000 ms ago, measured against the timeline clock.
        if (userState.locationErrorMessage != null && notifiedMember != null && now - notifiedMember.second < 3000) {
            return
        }
        DialogManager.show(requireContext(), R.string.notify_user, dialogContentText, R.string.notify, {
            it.dismiss()
            launch {
                showNotifyUserUpdate(this@HomeFragment, userState, now)
            }
        }, R.string.cancel)
    }


    suspend fun handlePressingNotificationEventAndUpdateView(
        data: HashMap<String, Any>
    ) {
        val activity = activity as MainActivity? ?: return

        val stringTypeFromServer = data["n_type"] as? String ?: return
        val messageType =
            MessageType.getMessageTypeFromServerNotificationType(stringTypeFromServer)
                ?: return

        // Task notifications open the quests screen and clear the pending notification data, so it
        // is not handled again.
        if (messageType == MessageType.TASK_DELETED
            || messageType == MessageType.TASK_ADDED
            || messageType == MessageType.TASK_UPDATED
        ) {
            findNavController().navigate(R.id.questsScreen)
            activity.notificationData = null
            return
        }

        if (messageType == MessageType.CHAT_MESSAGE) {
            val groupId: String = data["n_group_id"] as? String ?: return
            val allCircles: List<Circle> = CircleManager.getAllCirclesImmediately()
            val circleIds = allCircles.groupBy {
                it.id
            }
            // A group id that matches no circle id is treated as a one-to-one chat.
            val isOneToOneChat = !circleIds.keys.contains(groupId)
            val bundle = Bundle().apply {
                putString("groupId", groupId)
                putBoolean("oneToOneGroup", isOneToOneChat)
            }
            findNavController().navigate(R.id.chatFragment, bundle)
            activity.notificationData = null
            return
        }

        // This is recorded before the user and circle ids are checked, so it is set even when the
        // method returns early below.
        activity.notificationMessageType = messageType

        val userId = data["n_user_id"] as? String ?: return
        val circleId = data["n_circle_id"] as? String ?: return
        // The focused state is set before the circle lookup, so it stays set even when a later
        // early return stops the handling.
        focusedUserState = UserManager.getUserStateImmediately(userId, circleId) ?: return
        val circle = CircleManager.getCircle(circleId) ?: return
        val userStates = UserStateManager.getUsersStatesImmediately(circle)
        val usersWithLastLocation = userStates.filter { userState ->
            userState.lastKnownLocation != null
        }
        // This is set before the place or zoom branch runs, whether or not that branch completes.
        appIsStartedFromNotification = true
        if (activity.notificationMessageType == MessageType.PLACE_ADDED ||
            activity.notificationMessageType == MessageType.PLACE_UPDATED
        ) {
            /** [handlePlaceNotificationAndUpdateView] waits until all user markers
             * are on the map before handling the place
             * */
            activity.targetPlaceId = data["n_place_id"] as? String
            handlePlaceNotificationAndUpdateView(usersWithLastLocation)

        } else if (activity.notificationMessageType != null) {
            // focusedUserState is already non-null at this point, so the fallback lookup only
            // matters if another coroutine clears it in between.
            val userStateTarget =
                    focusedUserState ?: (UserManager.getUserStateImmediately(
                            userId, circleId
                    ) ?: return)
            // The zoom holds the initial-zoom mutex, so it does not overlap another holder of the
            // same lock.
            initialZoomMutex.withLock {
                MapManager.zoomOnUserMarker(this.map, userStateTarget)
            }
        }
    }

    /**
     * Polls on the main looper once a second until the number of markers equals the number of
     * users with a known location. No retry limit exists, so it keeps posting while the two counts
     * differ.
     */
    private fun handlePlaceNotificationAndUpdateView(usersWithLastLocation: List<UserState>) {
        Handler(Looper.getMainLooper()).postDelayed({
            /**make sure that all markers are added to the map before doing any action */
            if (usersWithLastLocation.size != MapManager.usersMarkers.size) {
                handlePlaceNotificationAndUpdateView(usersWithLastLocation)
            } else {
                launch {
                    handlePlaceNotificationAndUpdateViewAction(this@HomeFragment)
                }
            }
        }, 1000)
    }

    internal fun zoomToPlace(location: LatLng) {
        launch {
            // The map is assigned later, so the camera move is skipped until it has been
            // initialized.
            if (!this@HomeFragment::map.isInitialized) return@launch
            this@HomeFragment.map.moveCameraWithZoom(
                    location, 14f, true, 1000
            )
        }
    }
}
