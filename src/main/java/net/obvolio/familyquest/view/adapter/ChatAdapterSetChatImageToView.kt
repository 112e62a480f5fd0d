/*
 * Loads a chat image attachment into an ImageView and skips messages that are still sending. If
 * the body already holds "path,url", it loads from those parts directly. Otherwise it builds the
 * full-size URL from the sender, and for group chats also the current circle. It then appends that
 * URL to the body and upserts the message, so later binds take the direct path. Any exception is
 * logged, not thrown.
 */
package net.obvolio.familyquest.view.adapter

import android.widget.ImageView

import net.obvolio.familyquest.api.client.PicturesApiClient
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.packet.Message

internal suspend fun ChatAdapter.setChatImageToView(message: ChatMessage, imageView: ImageView) {
  try {
    if (message.messageState == MessageState.SENDING) {
      return
    }
    // The body is "path" or, once the attachment URL has been resolved, "path,url"
    val splitResult = message.body.split(",")
    val smallImageUrl: String
    val largeImageUrl: String

    // Two parts mean the URL was resolved earlier; for example, body "a.jpg,u" gives small "a.jpg"
    // and large "u".
    if (splitResult.size > 1) {
      smallImageUrl = splitResult.first()
      largeImageUrl = splitResult.last()
      val bitmap = PicturesManager.getChatImage(
        message,
        smallImageUrl,
        largeImageUrl,
        message.senderId,
        if (message.type == Message.Type.groupchat) getCurrentCircle()?.id else null
      )
      imageView.setImageBitmap(bitmap)
      return
    }

    val senderId = message.senderId

    if (message.type == Message.Type.groupchat) {
      val currentCircleId = getCurrentCircle()!!.id
      val imagePath = splitResult.firstOrNull() ?: return
      largeImageUrl = PicturesApiClient.getCircleAttachmentFileUrl(senderId, currentCircleId, imagePath)
    } else {
      val imagePath = splitResult.firstOrNull() ?: return
      largeImageUrl = PicturesApiClient.getUserAttachmentFileUrl(senderId, imagePath)
    }

    smallImageUrl = splitResult.first()
    val bitmap = PicturesManager.getChatImage(
      message,
      smallImageUrl,
      largeImageUrl,
      senderId,
      if (message.type == Message.Type.groupchat) getCurrentCircle()?.id else null
    )
    imageView.setImageBitmap(bitmap)

    // Appending here makes the next split return two parts, so the URL is not rebuilt.
    message.body += ",$largeImageUrl"
    AppDatabase.getInstance().messageDao().upsert(message)
  } catch (e: Exception) {
    Logger.error(e)
  }
}
