package net.obvolio.familyquest.view.fragment

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    // Refreshes the focused user panel from a user state, including times, battery,
    // location, action buttons and the avatar picture.
    suspend fun updateFocusedUserView(userState: UserState) {
        // Any exception while filling the panel, including one from the avatar load, is logged and
        // swallowed, so the panel may be left partly updated.
        try {
            userState.let {
                // Both views are shown first because later branches may hide them; without this
                // reset a view hidden for one user would stay hidden for the next.
                _binding.focusedUserView.userLastUpdateTimeTextView.show()
                _binding.focusedUserView.userCurrentAddressParentView.show()
                _binding.focusedUserView.userNameTextView.text = it.userName
                if (it.lastUpdateTime == null) _binding.focusedUserView.userLastUpdateTimeTextView.hide()
                else _binding.focusedUserView.userLastUpdateTimeTextView.text =
                    it.getLastUpdateTimeAsString(Date(it.lastUpdateTime))

                _binding.focusedUserView.batteryStateImageView.setChargeLevel(it.batteryLevel)
                // A null charging flag counts as not charging.
                _binding.focusedUserView.batteryStateImageView.setCharging(it.batteryCharging == true)
                _binding.focusedUserView.rewordedPointTextView.text = it.rewordPointsCount.toString()

                // A location error takes priority over the location text; a stale location only
                // shows the "no updates" message when there is no error.
                if (it.locationErrorMessage != null) {
                    _binding.focusedUserView.placeTextView.text = it.locationErrorMessage
                    _binding.focusedUserView.placeTextView.setTextColor(Resources.getColor(R.color.logout))

                } else if (!it.isLastLocationOld) {
                    _binding.focusedUserView.placeTextView.text = it.getLocationMessage()
                    _binding.focusedUserView.placeTextView.setTextColor(Resources.getColor(R.color.black))

                } else {
                    _binding.focusedUserView.placeTextView.text =
                        Resources.getString(R.string.no_updates_since_while)
                    _binding.focusedUserView.placeTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                    // The address row is hidden only when the location is stale and there is no
                    // last known location at all.
                    if (it.lastKnownLocation == null) _binding.focusedUserView.userCurrentAddressParentView.hide()
                }
                _binding.focusedUserView.userAddressTextView.text = it.placeAddress
                // When the battery level is null the text view keeps whatever it showed before,
                // which may belong to the previously focused user.
                if (it.batteryLevel != null) _binding.focusedUserView.batteryLevelTextView.text =
                    it.batteryLevel.toString()

                // The focused user is the signed-in user, so chat and refresh are hidden and the
                // first button becomes edit points instead of directions.
                if (it.userId == currentUser?.id) {
                    _binding.focusedUserView.chatImageView.hide()
                    _binding.focusedUserView.chatLineView.hide()
                    _binding.focusedUserView.editPointImageView.hide()
                    _binding.focusedUserView.editPointImageView.hide()
                    _binding.focusedUserView.refreshUserInfoImageView.hide()
                    _binding.focusedUserView.firstButtonTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        Resources.getDrawable(R.drawable.edit_points_icon), null, null, null
                    )
                    _binding.focusedUserView.firstButtonTextView.text =
                        Resources.getString(R.string.edit_points)

                } else {
                    _binding.focusedUserView.chatImageView.show()
                    _binding.focusedUserView.chatLineView.show()
                    // The point edit icon is shown only when the focused user's role is ADMIN or
                    // OWNER.
                    if (it.role == Role.ADMIN || it.role == Role.OWNER) {
                        _binding.focusedUserView.editPointImageView.show()
                        _binding.focusedUserView.editPointImageView.show()
                    } else {
                        _binding.focusedUserView.editPointImageView.hide()
                        _binding.focusedUserView.editPointImageView.hide()
                    }
                    _binding.focusedUserView.refreshUserInfoImageView.show()
                    _binding.focusedUserView.firstButtonTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        Resources.getDrawable(R.drawable.direction_icon), null, null, null
                    )
                    _binding.focusedUserView.firstButtonTextView.text =
                        Resources.getString(R.string.see_direction)
                }
                // The avatar is set last, after a suspend call, so all text and buttons are
                // already filled before it returns.
                _binding.focusedUserView.userImageView.setImageBitmap(
                    PicturesManager.getUserAvatar(it)
                )
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
