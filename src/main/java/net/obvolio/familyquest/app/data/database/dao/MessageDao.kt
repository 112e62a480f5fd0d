package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageState
import org.jivesoftware.smack.packet.Message

/**
 * Room DAO for chat messages; MessageState and Message.Type values are compared in their stored
 * form.
 */
@Dao
abstract class MessageDao : ParentDao<ChatMessage>() {

    /**
     * Observable form of every stored message.
     */
    @Query("SELECT * FROM message")
    abstract fun all(): LiveData<List<ChatMessage>?>

    /**
     * The default user id is read once, when the call is made. If it is null, != NULL is never
     * true in SQL, so nothing matches.
     */
    @Query("SELECT * FROM message WHERE sender_id != :userId")
    abstract fun getAllAnotherMessages(userId:String?= getCurrentUser()?.id): LiveData<List<ChatMessage>>

    /**
     * Messages from others in this group that are not yet SEEN; a null user id matches nothing.
     */
    @Query("SELECT * FROM message WHERE group_id = :groupId AND sender_id != :userId AND message_state != :messageState")
    abstract suspend fun getNotSeenAnotherMessages(groupId: String, userId:String?= getCurrentUser()?.id, messageState: MessageState = MessageState.SEEN): List<ChatMessage>

    /**
     * One-shot read of every stored message.
     */
    @Query("SELECT * FROM message")
    abstract suspend fun allImmediately(): List<ChatMessage>

    /**
     * A user's one-to-one messages, sent or received, filtered by chat type.
     */
    @Query("SELECT * FROM message WHERE (receiver_id = :userId OR sender_id = :userId) AND chat_type = :messageType")
    abstract suspend fun getOneToOneUserMessagesImmediately(userId: String, messageType: Message.Type = Message.Type.chat): List<ChatMessage>

    @Query("SELECT * FROM message WHERE stamp <= :beforeDate ORDER BY stamp DESC")
    abstract suspend fun getAllMessagesBeforeDate(beforeDate: Long): List<ChatMessage>

    @Query("SELECT * FROM message WHERE group_id=:groupId AND stamp <= :beforeDate ORDER BY stamp DESC")
    abstract suspend fun getAllMessagesBeforeDate(groupId: String, beforeDate: Long): List<ChatMessage>?

    @Query("SELECT * FROM message WHERE group_id=:groupId ORDER BY stamp ASC")
    abstract fun getByGroupId(groupId: String): LiveData<List<ChatMessage>>

    /**
     * Oldest first.
     */
    @Query("SELECT * FROM message WHERE group_id=:groupId ORDER BY stamp ASC")
    abstract suspend fun getByGroupIdImmediately(groupId: String): List<ChatMessage>

    /**
     * Get group chat messages that are either sent at or after [afterTime]
     * or sent at or before [beforeTime].
     *
     * Ordered descending so that reducing a list of those messages retains the latest.
     *
     * @param groupId the id of the group
     * @param beforeTime the time which messages sent at or before it will be selected
     * @param afterTime the time which messages sent at or after it will be selected
     * @return Return a list of messages that are either sent at or after [afterTime]
     * or sent at or before [beforeTime].
     */
    @Query("SELECT * FROM message WHERE group_id = :groupId AND (stamp >= :afterTime OR stamp <= :beforeTime) ORDER BY stamp DESC")
    abstract suspend fun getGroupMessageBetweenDate(groupId: String, beforeTime: Long, afterTime: Long): List<ChatMessage>

    @Query("SELECT * FROM message WHERE id = :id")
    abstract suspend fun getById(id:String): ChatMessage?

    @Query("SELECT * FROM message WHERE group_id = :groupId ORDER BY stamp DESC LIMIT 1")
    abstract suspend fun getLastMessage(groupId: String): ChatMessage?

    @Query("SELECT * FROM message WHERE group_id = :groupId AND sender_id = :currentUserId AND message_state = :messageState ORDER BY stamp DESC LIMIT 1")
    abstract suspend fun getLastCurrentUserSeenMessage(groupId: String, messageState: MessageState = MessageState.SEEN, currentUserId: String): ChatMessage?

    @Query("SELECT * FROM message WHERE group_id = :groupId AND sender_id != :currentUserId ORDER BY stamp DESC LIMIT 1")
    abstract suspend fun getLastReceivedMessageSendByAnotherUser(groupId: String, currentUserId: String): ChatMessage?

    @Query("SELECT * FROM message WHERE group_id = :groupId AND message_state = :messageState")
    abstract suspend fun getMessagesByState(groupId: String, messageState: MessageState): List<ChatMessage>

    /**
     * Messages in SENT or DELIVERED state at or before beforeDate, newest first; sender is not
     * filtered.
     */
    @Query("SELECT * FROM message WHERE group_id = :groupId AND stamp <= :beforeDate AND (message_state = :messageState1 OR message_state = :messageState2) ORDER BY stamp DESC")
    abstract suspend fun getCurrentUserNotSeenDeliveredAndSentBeforeDate(groupId: String, beforeDate: Long, messageState1: MessageState = MessageState.DELIVERED, messageState2: MessageState = MessageState.SENT): List<ChatMessage>

    @Query("SELECT * FROM message WHERE message_state = :messageState")
    abstract suspend fun getSendingMessagesImmediately(messageState: MessageState = MessageState.SENDING): List<ChatMessage>

    /**
     * The default state picks messages whose sending failed.
     */
    @Query("SELECT * FROM message WHERE message_state = :messageState")
    abstract suspend fun getFailedMessagesImmediately(messageState: MessageState = MessageState.FAILED): List<ChatMessage>
}
