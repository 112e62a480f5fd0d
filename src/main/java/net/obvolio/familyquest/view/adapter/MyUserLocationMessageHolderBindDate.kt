/*
 * Formats the message's createdAt as a Date with DateUtils and shows it on the location holder's
 * date label. It is suspend, so callers need a coroutine.
 */
package net.obvolio.familyquest.view.adapter

import java.util.Date

import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.util.DateUtils

internal suspend fun ChatAdapter.MyUserLocationMessageHolder.bindDate(message: ChatMessage) {
    val messageDate = Date(message.createdAt)
    dateTextView.text = DateUtils.getHistoryCardDetailsDate(messageDate)
}
