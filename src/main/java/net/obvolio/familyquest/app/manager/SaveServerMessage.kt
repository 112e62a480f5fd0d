/*
 * Converts a server message into a local ChatMessage and, when conversion yields one, stores it
 * with its chat group under saveInDataBaseMutex, the lock saveMessageLocal also takes. Exceptions
 * are logged, not rethrown.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.sync.withLock

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.packet.Message

internal suspend fun saveServerMessage(
    message: Message, messageState: MessageState, from: String, groupId: String, messageTime: Long
) {
    XMPPManager.saveInDataBaseMutex.withLock {
        try {
            val localMessage =
                XMPPManager.getLocalMessageFromServerMessage(
                    message,
                    messageState,
                    from,
                    groupId,
                    messageTime
                )
            // A null conversion result means nothing is written.
            localMessage?.let {
                // A delivered message for the currently open group is saved as seen, e.g.
                // activeGroupId "g1" and groupId "g1" turn DELIVERED into SEEN; other states stay
                // unchanged.
                if (XMPPManager.activeGroupId != null && XMPPManager.activeGroupId == it.groupId && it.messageState == MessageState.DELIVERED) {
                    it.messageState = MessageState.SEEN
                }
                val localGroup = ChatsManager.getGroupFromMessage(it)
                AppDatabase.getInstance().chatGroupDao().upsert(localGroup)
                AppDatabase.getInstance().messageDao().upsert(it)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
