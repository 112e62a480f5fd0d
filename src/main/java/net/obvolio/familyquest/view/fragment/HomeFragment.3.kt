package net.obvolio.familyquest.view.fragment

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.manager.MapManager

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    var focusedUserState: UserState? = null
    private var isWarningViewDismissed = false
    private var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean>>? = null

    var lastConnectionState = false

    private fun initView() {
        _binding.chatButton.setIcon(R.drawable.main_chat_icon)
        _binding.mapStyleButton.setIcon(R.drawable.ic_map_style)
        _binding.zoomRoundedButton.setIcon(R.drawable.map_zoom_icon)

        _binding.mapStyleButton.setImagePadding(10)
        _binding.zoomRoundedButton.setImagePadding(10)

        // Updates that arrive while no circle is selected are ignored, because there is no circle
        // for the subscription state to apply to.
        val observer = Observer<HashMap<String, Boolean>> { stateMap ->
            if (currentCircle == null) return@Observer
            launch {
                onSubscribedToTopicStateChanged(this@HomeFragment, stateMap)
            }
        }
        subscribeToMqttStateObserver = observer
        MqttManager.subscribedToTopicStateLiveData.observe(this, observer)
        // Re-posting the current map makes the observer run once right away, so the view reflects
        // subscriptions made before this fragment began observing.
        MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap

        launch {
            try {
                // The connection state is read before the receiver is registered, so the first
                // change the receiver reports can be compared against a known value.
                lastConnectionState = NetworkUtils.isConnectedToInternet()
                registerChangeNetworkStateReceiver()
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }


    private fun initListener() {
        _binding.subscriptionRoundedButton.setOnClick {
            if (RemoteConfigManager.subscriptionScreenUiVariationId == 1)
                findNavController().navigate(R.id.subscriptionScreen)
            else
                findNavController().navigate(R.id.secondSubscriptionScreen)
        }

        _binding.chatButton.setOnClick {
            findNavController().navigate(R.id.groupsListFragment)
        }

        // Consuming every touch on the focused-user card keeps taps and drags from falling through
        // to the map underneath.
        _binding.focusedUserView.root.setOnTouchListener { _, _ -> true }

        _binding.focusedUserView.userProfileLayout.setOnClick {
            focusedUserState?.let { userState ->
                launch { onFocusedUserProfileClicked(this@HomeFragment, userState) }
            }
        }

        _binding.focusedUserView.closeImageView.setOnClick {
            launch {
                onFocusedUserCloseClicked(this@HomeFragment)
            }
        }

        _binding.focusedUserView.firstButtonClickedView.setOnClick {
            // On the user's own card the first button runs the own-user action; on anyone else's
            // card it opens directions, and does nothing when no last known location exists.
            if (focusedUserState?.userId == currentUser?.id) {
                launch {
                    onOwnUserActionClicked(this@HomeFragment)
                }
            } else {
                focusedUserState?.lastKnownLocation?.let {
                    MapManager.showDirectionsTo(this@HomeFragment, it)
                }
            }
        }

        _binding.focusedUserView.secondClickedButton.setOnClick {
            launch {
                onFocusedUserSecondButtonClicked(this@HomeFragment)
            }
        }

        _binding.focusedUserView.chatImageView.setOnClick {
            launch {
                onFocusedUserChatClicked(this@HomeFragment)
            }
        }

        _binding.focusedUserView.editPointImageView.setOnClick {
            launch {
                onFocusedUserEditPointClicked(this@HomeFragment)
            }
        }

        _binding.focusedUserView.refreshUserInfoImageView.setOnClick {
            launch {
                onFocusedUserRefreshClicked(this@HomeFragment)
            }
        }

        _binding.focusedUserView.locationSharingImageView.setOnClick {
            launch {
                onFocusedUserLocationSharingClicked(this@HomeFragment)
            }
        }

        _binding.dismissWarningViewTextView.setOnClick {
            // The flag records that the user dismissed the warning, in addition to hiding the view
            // now.
            isWarningViewDismissed = true
            _binding.warningParentView.hide()
        }

        _binding.mapStyleButton.setOnClick {
            launch {
                onMapStyleClicked(this@HomeFragment)
            }
        }

        _binding.zoomRoundedButton.setOnClick {
            launch {
                onZoomClicked(this@HomeFragment)
            }
        }
    }


    internal fun removeUserFocus() {
        _binding.focusedUserView.root.hideWithAnimation(500L)

        _binding.usersStatesRecyclerView.show()
        _binding.zoomRoundedButton.show()
        _binding.mapStyleButton.show()

        // The info window must be hidden before focusedUserState is cleared, since it is looked up
        // by that state.
        focusedUserState?.let {
            MapManager.hideUserInfoWindow(map, it)
        }

        focusedUserState = null
    }

    private fun getOrderedMembersList(usersStates: Iterable<UserState>): List<UserState> {
        val membersOrderedByImportance = mutableListOf<UserState>()

        // If the current user is absent from usersStates, or currentUser is null, no entry is
        // placed first and the list keeps the input order.
        val ownUserState = usersStates.find { it.userId == currentUser?.id }
        // This renames the matching UserState object itself rather than a copy, so the "you" label
        // shows wherever that same object is used.
        ownUserState?.userName = Resources.getString(R.string.you)
        ownUserState?.let { membersOrderedByImportance.add(0, it) }

        // Filtering on the same id as the find above means the own user is listed exactly once;
        // with a null currentUser only entries whose userId is also null are dropped.
        val otherUserStates = usersStates.filter { it.userId != currentUser?.id }
        membersOrderedByImportance.addAll(otherUserStates)
        return membersOrderedByImportance
    }

    override fun onStart() {
        super.onStart()
        _binding.mapView.onStart()
    }

}
