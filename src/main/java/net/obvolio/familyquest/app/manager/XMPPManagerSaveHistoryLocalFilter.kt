/*
 * Predicate that matches chat messages whose id equals the id of the local message given to the
 * constructor.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.ChatMessage

internal class XMPPManagerSaveHistoryLocalFilter(private val localMessage: ChatMessage) : (ChatMessage) -> Boolean {

    override fun invoke(chatMessage: ChatMessage): Boolean {
        return chatMessage.id == localMessage.id
    }
}
