/*
 * Shows the sender's avatar and full name on a location message holder. If the user lookup returns
 * nothing, it shows the default avatar and the deleted-user label instead.
 */
package net.obvolio.familyquest.view.adapter

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.resource.Resources

internal suspend fun ChatAdapter.OtherUserLocationMessageHolder.bindUser(userId: String) {
  val sender = UserManager.getUser(userId)
  // A null sender is shown as a deleted account.
  if (sender == null) {
    profileImage.setImageResource(R.drawable.default_avatar)
    nicknameTextView.text = Resources.getString(R.string.deleted_user)
  } else {
    val currentCircle = getCurrentCircle()!!
    profileImage.setImageBitmap(
      PicturesManager.getUserAvatar(currentCircle, sender)
    )
    nicknameTextView.text = sender.fullName
  }
}
