/*
 * Stores one chat message per row, keyed by id, with its group, sender, creation time, content
 * type, body and message type. messageState and body are var, so a stored message's state and text
 * can be reassigned. getMessageStateDrawable turns the state into a status icon, and the screen it
 * is shown on decides the tint.
 */
package net.obvolio.familyquest.app.data.database.entity

import android.graphics.drawable.Drawable

import androidx.room.Entity
import androidx.room.PrimaryKey

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources

import org.jivesoftware.smack.packet.Message

@Entity
data class ChatMessage(

    @PrimaryKey
    val id: String,
    val groupId: String,
    val createdAt: Long,
    var messageState: MessageState,
    val senderId: String,
    val contentType: MessageContentType,

    var body: String,
    val type: Message.Type
) {
    /**
     * Tinting is reversed between the two screens. With inGroupsScreen true, SENT, DELIVERED and
     * SEEN are tinted colorPrimary and SENDING is not tinted. Otherwise only SENDING is tinted, in
     * white. The default is false.
     */
    fun getMessageStateDrawable(inGroupsScreen: Boolean = false): Drawable? {
        return when (messageState) {
            // FAILED gets the same untinted icon on both screens.
            MessageState.FAILED -> Resources.getDrawable(R.drawable.ic_failed)
            MessageState.SENDING -> {
                if (inGroupsScreen) {
                    Resources.getDrawable(R.drawable.ic_sending)
                } else {
                    Resources.getDrawableWithTint(R.drawable.ic_sending, R.color.white)
                }
            }
            MessageState.SENT -> {
                if (inGroupsScreen) {
                    Resources.getDrawableWithTint(R.drawable.ic_sent, R.color.colorPrimary)
                } else {
                    Resources.getDrawable(R.drawable.ic_sent)
                }
            }
            // DELIVERED uses the ic_sent icon with the same tinting as SENT, so the two states
            // look the same.
            MessageState.DELIVERED -> {
                if (inGroupsScreen) {
                    Resources.getDrawableWithTint(R.drawable.ic_sent, R.color.colorPrimary)
                } else {
                    Resources.getDrawable(R.drawable.ic_sent)
                }
            }
            MessageState.SEEN -> {
                if (inGroupsScreen) {
                    Resources.getDrawableWithTint(R.drawable.ic_seen, R.color.colorPrimary)
                } else {
                    Resources.getDrawable(R.drawable.ic_seen)
                }
            }
        }
    }
}
