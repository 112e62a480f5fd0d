/*
 * Builds a ChatMessage from a Smack message view and stores it, with its chat group, in the app
 * database. The writes run under XMPPManager's shared saveInDataBaseMutex, the same lock
 * saveServerMessage takes, so the two writers never interleave; any exception is logged, not
 * rethrown.
 */
package net.obvolio.familyquest.app.manager

import java.util.Date

import kotlinx.coroutines.sync.withLock

import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.util.Logger

import org.jivesoftware.smack.packet.MessageView

internal suspend fun saveMessageLocal(
    message: MessageView,
    groupId: String,
    messageDate: Date,
    messageState: MessageState,
    from: String,
    contentType: MessageContentType
) {
    XMPPManager.saveInDataBaseMutex.withLock {
        try {
            // The date is stored as epoch milliseconds through Date.time.
            val localMessage = ChatMessage(
                message.stanzaId,
                groupId,
                messageDate.time,
                messageState,
                from,
                contentType,
                message.body,
                message.type
            )
            // The group is derived from the message and upserted first, then the message, both
            // while the mutex is held.
            val localGroup = ChatsManager.getGroupFromMessage(localMessage)
            AppDatabase.getInstance().chatGroupDao().upsert(localGroup)
            AppDatabase.getInstance().messageDao().upsert(localMessage)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
