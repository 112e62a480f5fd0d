/*
 * Wraps the app database's chat-group and message DAOs and sends outgoing messages and seen
 * receipts through XMPPManager. Reads come in two forms: LiveData for lists the UI observes, and
 * suspend "Immediately" calls for one-shot lists. The seen-state methods load messages, set them
 * to SEEN in memory, write them back with one upsert, and some then refresh the group's last
 * message. A one-to-one group id is two user ids joined by "@", and sendMessage and
 * getAnotherUserIdFromGroupId split it apart again.
 */
package net.obvolio.familyquest.app.manager

import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import kotlinx.coroutines.delay
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.Jid

object ChatsManager {

	suspend fun getAllGroupsImmediately(): List<ChatGroup> =
		AppDatabase.getInstance().chatGroupDao().allImmediately()

	suspend fun getAllOneToOneGroupsImmediately(): List<ChatGroup> =
		AppDatabase.getInstance().chatGroupDao().getByGroupType(ChatGroupType.ONE_TO_ONE)

	fun getAllGroups(): LiveData<List<ChatGroup>> = AppDatabase.getInstance().chatGroupDao().all()

	fun getAnotherMessages(): LiveData<List<ChatMessage>> =
		AppDatabase.getInstance().messageDao().getAllAnotherMessages()

	fun sendMessage(
		body: String, messageContentType: MessageContentType, group: ChatGroup
	): Boolean {
		// For a non-multi-user group, the recipient is the first "@" part that differs from the
		// current user: with id "anna@bob" and current user "anna" it is "bob". With no current
		// user every part is rejected, so the result is null. A multi-user group uses its whole
		// id.
		val anotherUserId =
			if (group.type != ChatGroupType.MULTI_USER) getCurrentUser()?.id.let { currentUserId ->
				group.id.split("@").firstOrNull {
					currentUserId != null && it != currentUserId
				}
			}
			else group.id

		anotherUserId?.run {
			// The room branch does not pass the resolved id. The null check above only decides
			// whether anything is sent at all.
			return if (group.type == ChatGroupType.MULTI_USER) {
				XMPPManager.sendRoomMessage(body, messageContentType)
			}
			else XMPPManager.sendOneToOneMessage(body, messageContentType, this)
		}
		// Reached only when no recipient could be found.
		return false
	}

	fun getGroupMessages(groupId: String): LiveData<List<ChatMessage>> =
		AppDatabase.getInstance().messageDao().getByGroupId(groupId)

	suspend fun getGroupMessagesImmediately(groupId: String): List<ChatMessage> =
		AppDatabase.getInstance().messageDao().getByGroupIdImmediately(groupId)

	suspend fun getMessageById(id: String): ChatMessage? =
		AppDatabase.getInstance().messageDao().getById(id)

	fun getGroupFromMessage(message: ChatMessage): ChatGroup =
		if (message.type == Message.Type.groupchat) ChatGroup(
			message.groupId, ChatGroupType.MULTI_USER, message.id
		)
		else ChatGroup(message.groupId, ChatGroupType.ONE_TO_ONE, message.id)

	suspend fun getGroupById(id: String): ChatGroup? =
		AppDatabase.getInstance().chatGroupDao().getImmediately(id)

	suspend fun getLastReceivedMessageSendByAnotherUser(groupId: String): ChatMessage? {
		// With no current user this returns null without querying the database.
		return AppDatabase.getInstance().messageDao()
			.getLastReceivedMessageSendByAnotherUser(groupId, getCurrentUser()?.id?:return null) }

	suspend fun sendSeenReceiptIfNeeded(groupId: String) {
		val messages = AppDatabase.getInstance().messageDao().getNotSeenAnotherMessages(groupId)
		messages.forEach { message ->
			if (message.senderId != getCurrentUser()?.id) {
				// If the current user is missing, the `return` inside this call exits the whole
				// function. The upsert below is then skipped, so no SEEN state set earlier in the
				// loop is saved.
				XMPPManager.sendSeenReceipt(
					XMPPManager.createMessage(
						message.id,
						XMPPManager.getUserJid(getCurrentUser()?.id ?: return) as Jid,
						XMPPManager.getUserJid(message.senderId) as Jid,
					)
				)
				message.messageState = MessageState.SEEN
				// Spaces successive receipts 50 ms apart, which suspends the caller for that long
				// per message.
				delay(50)
			}
		}
		// The SEEN states set in the loop exist only in memory until this single upsert stores
		// them.
		AppDatabase.getInstance().messageDao().upsert(messages)
	}

	suspend fun seCurrentUserMessagesToSeenIfNeeded(groupId: String) {
		// The function stops early when there is no current user or no seen message of theirs in
		// the group. Otherwise that message's createdAt becomes the cutoff below.
		val lastReceiverSeenMessage =
			AppDatabase.getInstance().messageDao().getLastCurrentUserSeenMessage(
				groupId = groupId, currentUserId = getCurrentUser()?.id ?: return
			) ?: return

		val notSeenMessages =
			AppDatabase.getInstance().messageDao().getCurrentUserNotSeenDeliveredAndSentBeforeDate(
				groupId = groupId, lastReceiverSeenMessage.createdAt
			)

		// Every own message delivered or sent before the cutoff is counted as seen too.
		notSeenMessages.forEach { it.messageState = MessageState.SEEN }
		AppDatabase.getInstance().messageDao().upsert(notSeenMessages)
		updateGroupLastMessage(groupId)
	}

	suspend fun setAllAnotherMessagesToSeen(groupId: String) {
		val notSeenMessages =
			AppDatabase.getInstance().messageDao().getNotSeenAnotherMessages(groupId)

		notSeenMessages.forEach { it.messageState = MessageState.SEEN }
		AppDatabase.getInstance().messageDao().upsert(notSeenMessages)
		updateGroupLastMessage(groupId)
	}

	suspend fun updateGroupLastMessage(groupId: String) {
		// The function returns without writing if the group, its lastMessageId or that message is
		// missing. Only the group row is upserted here.
		val group = getGroupById(groupId) ?: return
		val lastMessage =
			group.lastMessageId?.run { getMessageById(this) } ?: return

		lastMessage.messageState = MessageState.SEEN
		group.lastMessageId = lastMessage.id
		AppDatabase.getInstance().chatGroupDao().upsert(group)
	}

	fun getOneToOneGroupId(firstUserId: String, secondUserId: String): String {
		// Sorting case-insensitively makes the id independent of argument order: ("bob", "Anna")
		// and ("Anna", "bob") both give "Anna@bob".
		return listOf(firstUserId, secondUserId)
			.sortedWith(String.CASE_INSENSITIVE_ORDER)
			.run {
				"${first()}@${last()}"
			}
	}

	// sets all messages of the group sent by other users to seen
	suspend fun setMessagesSeenState(group: ChatGroup) {
		val list = getGroupMessagesImmediately(group.id).filter {
			it.senderId != getCurrentUser()?.id
		}
		list.forEach { it.messageState = MessageState.SEEN }
		AppDatabase.getInstance().chatGroupDao().upsert(group)
		AppDatabase.getInstance().messageDao().upsert(list)
	}

	fun getAnotherUserIdFromGroupId(groupId: String): String? {
		if (!groupId.contains("@")) return null
		// Returns the first part that is not the current user. When both parts equal the current
		// user it returns null. With no current user it returns the first part.
		groupId.split("@").forEach {
			if (it != getCurrentUser()?.id) return it
		}
		return null
	}

	suspend fun getOneToOneUserMessagesImmediately(userId: String)
		: List<ChatMessage> = AppDatabase.getInstance().messageDao()
		.getOneToOneUserMessagesImmediately(userId)

	suspend fun getGroupMessageBetweenDate(groupId: String, beforeTime: Long, afterTime: Long) =
		AppDatabase.getInstance().messageDao()
			.getGroupMessageBetweenDate(groupId, beforeTime, afterTime)

	suspend fun getLastMessage(groupId: String) = AppDatabase.getInstance()
		.messageDao().getLastMessage(groupId)

	suspend fun deleteOldMessages() {
		// The cutoff is based on TimelineManager's date, not the device clock, and nothing is
		// deleted when that date is null.
		val currentTime = TimelineManager.getDate()?.time ?: return
		// messages older than 60 days are deleted
		val someDaysAgo = currentTime - (DateUtils.DAY_IN_MILLIS * 60)
		val oldMessages = AppDatabase.getInstance().messageDao()
			.getAllMessagesBeforeDate(someDaysAgo)
		AppDatabase.getInstance().messageDao().delete(oldMessages)
	}

	suspend fun deleteChatsData() {
		// All messages are deleted first, then all groups.
		AppDatabase.getInstance().messageDao().allImmediately()
			.let { AppDatabase.getInstance().messageDao().delete(it) }
		getAllGroupsImmediately().let {
			AppDatabase.getInstance().chatGroupDao().delete(it)
		}
	}

	suspend fun deleteGroup(groupId: String) {
		// Messages are deleted even when no group row exists for the id.
		getGroupMessagesImmediately(groupId).let {
			AppDatabase.getInstance().messageDao().delete(it)
		}
		val group = getGroupById(groupId) ?: return
		AppDatabase.getInstance().chatGroupDao().delete(group)
	}
}
