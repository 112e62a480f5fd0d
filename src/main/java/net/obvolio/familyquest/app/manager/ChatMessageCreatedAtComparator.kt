/*
 * Orders chat messages by createdAt ascending; compareValues places a null createdAt before any
 * non-null one.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.ChatMessage

class ChatMessageCreatedAtComparator : Comparator<ChatMessage> {
    override fun compare(first: ChatMessage, second: ChatMessage): Int {
        return compareValues(first.createdAt, second.createdAt)
    }
}
