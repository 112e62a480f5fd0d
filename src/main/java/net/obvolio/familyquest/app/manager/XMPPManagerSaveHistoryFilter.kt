/*
 * Predicate that accepts a chat message only when its group id contains no "@" character.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.ChatMessage

internal object XMPPManagerSaveHistoryFilter : (ChatMessage) -> Boolean {

    override fun invoke(chatMessage: ChatMessage): Boolean {
        return !chatMessage.groupId.contains("@")
    }
}
