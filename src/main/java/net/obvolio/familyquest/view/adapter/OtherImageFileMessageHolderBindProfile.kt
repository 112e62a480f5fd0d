/*
 * Fills the sender header of another member's image message. It looks up the sender by senderId.
 * If no user comes back, it shows the default avatar and the deleted-user label. Otherwise it
 * shows the sender's avatar for the current circle, loaded through PicturesManager, and the
 * sender's full name.
 */
package net.obvolio.familyquest.view.adapter

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.resource.Resources

internal suspend fun ChatAdapter.OtherImageFileMessageHolder.bindProfile(message: ChatMessage) {
    val id = message.senderId
    val sender = UserManager.getUser(id)

    if (sender == null) {
        // the sender no longer exists
        profileImage.setImageResource(R.drawable.default_avatar)
        nicknameTextView.text = Resources.getString(R.string.deleted_user)
    } else {
        val circle = getCurrentCircle()
        val avatar = PicturesManager.getUserAvatar(circle, sender)
        profileImage.setImageBitmap(avatar)
        nicknameTextView.text = sender.fullName
    }
}
