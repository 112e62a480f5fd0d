/*
 * Fills the date label of a text message holder from the message's creation time.
 */
package net.obvolio.familyquest.view.adapter

import java.util.Date

import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.util.DateUtils

internal suspend fun ChatAdapter.OtherUserMessageHolder.bindDate(message: ChatMessage) {
  // Date reads createdAt as epoch milliseconds.
  val messageCreatedAt = Date(message.createdAt)
  dateTextView.text = DateUtils.getHistoryCardDetailsDate(messageCreatedAt)
}
