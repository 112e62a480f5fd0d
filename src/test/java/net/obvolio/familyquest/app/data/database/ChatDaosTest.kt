/*
 * Exercises the chat group and message DAOs on the test database. Groups are written first because
 * messages hold their group's id, and deleting a group removes its messages with it. The message
 * helper takes the Smack message type from the group: chat for one-to-one groups and groupchat for
 * the others.
 */
package net.obvolio.familyquest.app.data.database

import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import org.jivesoftware.smack.packet.Message
import org.junit.Assert.assertEquals
import org.junit.Test

/** Chat groups and their messages. */
class ChatDaosTest : DaoTestBase() {
    private val oneToOne = ChatGroup("u1@u2", ChatGroupType.ONE_TO_ONE, null)
    private val circleGroup = ChatGroup("c1", ChatGroupType.MULTI_USER, null)

    private fun message(id: String, group: ChatGroup, at: Long, state: MessageState, sender: String) = ChatMessage(
        id, group.id, at, state, sender, MessageContentType.TEXT, "hi",
        if (group.type == ChatGroupType.ONE_TO_ONE) Message.Type.chat else Message.Type.groupchat
    )

    @Test
    fun messagesAreReadPerGroupInTimeOrderAndByState() {
        io { db.chatGroupDao().reinsert(listOf(oneToOne, circleGroup)) }
        // Observation starts before any message exists, so the first recorded value is the empty
        // list. values() drops equal emissions, so inserting message 3 into the other group adds
        // no entry.
        val inGroup = db.messageDao().getByGroupId(oneToOne.id).values()
        io {
            db.messageDao().insert(message("2", oneToOne, 20, MessageState.SENT, "u1"))
            db.messageDao().insert(message("1", oneToOne, 10, MessageState.DELIVERED, "u2"))
            db.messageDao().insert(message("3", circleGroup, 30, MessageState.FAILED, "u2"))
            val dao = db.messageDao()
            // Message 2 at time 20 is newer than message 1 at time 10, so it is the last message
            // even though it was inserted first.
            assertEquals("2", dao.getLastMessage(oneToOne.id)?.id)
            // Only message 1 was sent by someone other than u1, so it is the one found.
            assertEquals("1", dao.getLastReceivedMessageSendByAnotherUser(oneToOne.id, "u1")?.id)
            // Message 1 is DELIVERED, not SEEN, and came from u2, so it counts as not seen by u1.
            assertEquals(listOf("1"), dao.getNotSeenAnotherMessages(oneToOne.id, "u1").map { it.id })
            assertEquals(listOf("3"), dao.getFailedMessagesImmediately().map { it.id })
            // Both messages of the one-to-one group come back for u2, including message 2 sent by
            // u1. The ids are sorted because only which messages return is checked here.
            assertEquals(listOf("1", "2"), dao.getOneToOneUserMessagesImmediately("u2").map { it.id }.sorted())
            assertEquals(listOf(circleGroup), db.chatGroupDao().getByGroupType(ChatGroupType.MULTI_USER))
        }
        // After the empty start the list emits twice: first with message 2 alone, then with
        // messages 1 and 2 in time order.
        assertEquals(listOf(listOf(), listOf("2"), listOf("1", "2")), inGroup.map { messages -> messages!!.map { it.id } })
    }

    @Test
    fun deletingAGroupDeletesItsMessages() = io {
        db.chatGroupDao().insert(oneToOne)
        db.messageDao().insert(message("1", oneToOne, 10, MessageState.SEEN, "u2"))
        db.chatGroupDao().delete(oneToOne)
        assertEquals(0, db.messageDao().allImmediately().size)
    }
}
