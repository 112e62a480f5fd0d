package net.obvolio.familyquest.app.data.database.entity

import android.graphics.Bitmap
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentUser

/**
 * For ONE_TO_ONE the id is two user ids joined by "@"; for MULTI_USER it is a circle id.
 */
data class ChatGroup(
    val id: String,
    val type: ChatGroupType,
    var lastMessageId: String?,
) {
    /**
     * Gets the name of a group chat.
     *
     * @return Returns the name of a group chat as a string.
     */
    suspend fun getName(): String? {
        // Null when the circle or user cannot be found.
        return if (type == ChatGroupType.MULTI_USER) {
            val group = CircleManager.getCircle(id)
            group?.name
        } else {
            // Takes the first id that is not the current user, which is the other participant.
            // Throws if there is no current user.
            val userId = id.split("@")
                .firstOrNull { userID -> userID != getCurrentUser()!!.id }

            UserManager.getUser(userId)?.fullName
        }
    }

    /**
     * Gets the image of a group chat.
     *
     * @return Returns the image of a group chat as a bitmap.
     */
    suspend fun getImage(): Bitmap? {
        // Circle groups use the circle avatar, one-to-one chats use the other participant's
        // avatar.
        return if (type == ChatGroupType.MULTI_USER) {
            val group = CircleManager.getCircle(id)
            PicturesManager.getCircleAvatar(group)
        } else {
            val userId = id.split("@")
                .firstOrNull { userID -> userID != getCurrentUser()!!.id }
            val user = UserManager.getUser(userId)
                ?: return null
            PicturesManager.getUserAvatar(user)
        }
    }
}
