/*
 * Keeps one XMPP connection (Smack) for the signed-in user and circle, and routes chat traffic
 * through it: one-to-one chats, the circle's multi-user room, delivery receipts, chat states and
 * presence. connect logs in under a mutex. init then sets up the managers, joins the room,
 * registers listeners and loads the roster; after that, pending messages are resent and an
 * available presence is sent. Sent and received messages are saved to the local database by
 * coroutines launched on app, moving from SENDING to SENT or DELIVERED. Presence is cached with
 * timestamps, and single-slot listener fields hand events to whichever caller registered last.
 */
package net.obvolio.familyquest.app.manager

import android.widget.Toast
import java.net.InetAddress
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.toCamelCaseWithRootLocale
import net.obvolio.familyquest.extension.toUpperUnderScoreWithRootLocale
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.MessageBuilder
import org.jivesoftware.smack.packet.MessageView
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.ChatStateListener
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.forward.packet.Forwarded
import org.jivesoftware.smackx.mam.MamManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart

/**
 * A process-wide singleton. Every caller shares this one connection, its managers and the one
 * registered listener of each kind.
 */
object XMPPManager {

    /**
     * Null until connect builds it. disconnect sets it back to null.
     */
    internal var XMPPConnection: XMPPTCPConnection? = null

    internal val saveInDataBaseMutex = Mutex()
    private val connectionMutex = Mutex()
    internal val initChatMutex = Mutex()

    /**
     * True only when a connection exists, is connected and is authenticated. A connection that has
     * connected but not yet logged in reads as false.
     */
    val isConnectedAndAuthenticated
        get() = !(XMPPConnection == null || XMPPConnection?.isConnected == false || XMPPConnection?.isAuthenticated == false)

    /**
     * Suspends until the attempt finishes and reports whether an authenticated connection exists.
     * Other methods either await it (retrySendMessage) or only launch it and carry on without
     * waiting.
     */
    suspend fun connect(): Boolean {
        // The login name and the resource both come from these values, so nothing is tried without
        // a user and a circle.
        if (currentUser == null || currentCircle == null) {
            return false
        }
        if (!NetworkUtils.isConnectedToInternet()) {
            // A toast must be shown on the main thread, hence Do.onMain. The caller gets false at
            // once either way.
            Do.onMain { Toast.makeText(app, Resources.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show() }
            return false
        }
        // Fast path taken before the mutex, so calls that find a live session never wait on the
        // lock.
        if (isConnectedAndAuthenticated) {
            return true
        }


        /** This mutex provides a connection gate and
         * prevents the creation of a connection object if
         * the connection has already been created or
         * while the connection task is in progress */
        connectionMutex.withLock {
            // Checked again inside the lock. A caller that waited while another coroutine
            // connected returns true here and does not build a second connection.
            if (isConnectedAndAuthenticated) {
                return true
            }
            try {
                // withTimeoutOrNull yields null once TIMEOUT_OF_XMPP_SERVER_CONNECTION (10 s) has
                // elapsed, and the return below maps null to false. An explicit false from the
                // block means the user or circle disappeared in the meantime.
                val timeout = withTimeoutOrNull(TIMEOUT_OF_XMPP_SERVER_CONNECTION) {
                    val domainName = DOMAIN_NAME
                    val circle = currentCircle ?: return@withTimeoutOrNull false
                    val circleId = circle.id
                    Logger.warning("XMPP", "Circle id is done")
                    val user = currentUser ?: return@withTimeoutOrNull false
                    Logger.warning("XMPP", "User is done")

                    // The user id is both username and password, and the circle id becomes the
                    // resource, so one user logs in with a separate full JID per circle. TLS is
                    // required, so a server without it fails inside connect and lands in the
                    // catch.
                    val configuration = XMPPTCPConnectionConfiguration.builder()
                        .setXmppDomain(domainName)
                        // Setting: the server to use in place of the domain's host and port, e.g. `-Dfamilyquest.xmppHost=127.0.0.1 -Dfamilyquest.xmppPort=5222`.
                        .setHostAddress(InetAddress.getByName(getIpAddressFromHostName(System.getProperty("familyquest.xmppHost") ?: domainName)))
                        .setUsernameAndPassword(user.id, user.id)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                        .setPort(Integer.getInteger("familyquest.xmppPort", port))
                        .setResource(circleId)
                        .build()

                    Logger.warning("XMPP", "Configuration is done")
                    Logger.debug("XMPP", "Server host address " + configuration.host)

                    // Every pass through here replaces the previous connection object. The 30000
                    // ms reply timeout limits each request/response round trip, such as login.
                    XMPPConnection = XMPPTCPConnection(configuration)
                    XMPPConnection?.setReplyTimeout(30000) //30 seconds
                    XMPPConnection?.connect()
                    // Stream management and resumption are switched on after connect but before
                    // login, so they apply to the logged-in session. The stanza-id acknowledgement
                    // listeners used when sending rely on stream management.
                    XMPPConnection?.setUseStreamManagement(true)
                    XMPPConnection?.setUseStreamManagementResumption(true)
                    XMPPConnection?.login()
                    if (XMPPConnection == null) return@withTimeoutOrNull false
                    // Order matters. init creates chatManager and multiUserChat before
                    // retrySendFailedMessages needs them, and the available presence is sent last.
                    init()
                    retrySendFailedMessages()
                    sendOnlineState()
                    Logger.warning("XMPP", "Connection is done")
                    true
                }
                return timeout ?: false
            } catch (e: Throwable) {
                Logger.error(Exception(e.stackTraceToString()))
                return false
            }
        }
    }

    /**
     * Runs in a coroutine on app, so it returns before the connection closes.
     * isConnectedAndAuthenticated can still read true briefly afterwards. Clearing the field makes
     * the next connect build a fresh connection.
     */
    fun disconnect() {
        app.launch {
            XMPPConnection?.disconnect()
            XMPPConnection?.instantShutdown()
            XMPPConnection = null
        }
    }

    /**
     * Returns true once the stanza is handed to the chat, not when the server confirms it. If not
     * connected, it only launches connect and continues with whatever connection exists; if there
     * is none, it returns false.
     */
    fun sendOneToOneMessage(
        body: String,
        contentType: MessageContentType,
        toUserId: String,
    ): Boolean {
        try {
            // todo fix wait until connect in all send methods
            if (!isConnectedAndAuthenticated)
                app.launch {
                    connect()
                }
            if (XMPPConnection == null) return false

            // The recipient is whoever currentActiveChat points at. toUserId only chooses it when
            // no chat is active.
            if (currentActiveChat == null) {
                setCurrentActiveChat(toUserId)
            }

            val messageBuilder = XMPPConnection!!.stanzaFactory
                .buildMessageStanza()
                .ofType(Message.Type.chat)
                .setBody(body)
            // The group id is built from the current user and toUserId, so both sides of a
            // conversation compute the same id.
            val groupId = ChatsManager.getOneToOneGroupId(
                currentUser?.id ?: return false,
                toUserId
            )

            // Adds the content-type element so that receivers and the history import can map the
            // message back to a MessageContentType.
            val newMessage = addNeededExtensionsToMessages(messageBuilder, contentType)?.build()
                ?: return false

            // Registered before sending, so the server's stream-management acknowledgement of this
            // stanza id saves the message as SENT with the timeline date. The earlier SENDING save
            // comes from the outgoing listener in addChatListener, which fires during send.
            XMPPConnection?.addStanzaIdAcknowledgedListener(newMessage.stanzaId) {
                Logger.debug("XMPP", "Message sent successfully, The message is: $it")

                val date = TimelineManager.getDate() ?: return@addStanzaIdAcknowledgedListener
                saveMessageLocal(
                    newMessage,
                    MessageState.SENT,
                    currentUser?.id ?: return@addStanzaIdAcknowledgedListener,
                    groupId = groupId,
                    date.time
                )
            }

            currentActiveChat?.send(newMessage)

            return true
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }

    /**
     * Sends to the circle's room. The message is saved as SENDING before it leaves. When the room
     * echoes it back, the room listener in addChatListener saves it again as SENT, because the
     * sender is the current user.
     */
    fun sendRoomMessage(body: String, contentType: MessageContentType): Boolean {
        try {
            // Without a timeline date, the message is neither saved nor sent.
            val date = TimelineManager.getDate() ?: return false
            if (!isConnectedAndAuthenticated)
                app.launch {
                    connect()
                }
            // Creates the room manager and joins the circle room on demand when init has not
            // already done so.
            if (multiUserChatLightManager == null)
                multiUserChatLightManager = MultiUserChatManager.getInstanceFor(XMPPConnection)
            if (multiUserChat == null) {
                try {
                    val circleId = currentCircle?.id ?: return false
                    joinGroup(circleId)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            // The builder itself is passed on, not a built Message. saveMessageLocal accepts it as
            // a MessageView, and MultiUserChat.sendMessage builds it.
            val messageBuilder = XMPPConnection!!.stanzaFactory
                .buildMessageStanza()
                .ofType(Message.Type.groupchat)
                .setBody(body)

            val newMessage = addNeededExtensionsToMessages(messageBuilder, contentType)
                ?: return false

            val chat = multiUserChat ?: return false

            // Uses the overload that takes a Date and a content type. Its coroutine may finish
            // after sendMessage below.
            saveMessageLocal(
                newMessage,
                MessageState.SENDING,
                currentUser?.id ?: return false,
                groupId = currentCircle?.id ?: return false,
                date,
                contentType
            )

            chat.sendMessage(newMessage)

            return true
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }

    /**
     * Rebuilds a stored message from its type, body and content type and sends it again. Unlike
     * the other send methods, it awaits connect before building the stanza.
     */
    suspend fun retrySendMessage(chatMessage: ChatMessage): Boolean {
        try {
            if (!isConnectedAndAuthenticated)
                connect()
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
        try {
            // Taken once before sending, so the SENT save uses the time of the retry, not the time
            // of the acknowledgement.
            val date = TimelineManager.getDate() ?: return false

            val messageBuilder = XMPPConnection!!.stanzaFactory
                .buildMessageStanza()
                .ofType(chatMessage.type)
                .setBody(chatMessage.body)

            val newMessage = addNeededExtensionsToMessages(messageBuilder, chatMessage.contentType)
                ?.build()
                ?: return false


            // Reusing the stored id keeps the resent stanza, its acknowledgement and the SENT save
            // on the id already held by the local row.
            newMessage.stanzaId = chatMessage.id

            XMPPConnection?.addStanzaIdAcknowledgedListener(newMessage.stanzaId) {
                saveMessageLocal(
                    newMessage,
                    MessageState.SENT,
                    currentUser?.id ?: return@addStanzaIdAcknowledgedListener,
                    chatMessage.groupId,
                    date.time
                )
            }


            // Group messages go to the joined room. One-to-one messages go to a chat opened from
            // the other user's id, recovered from the stored group id, regardless of
            // currentActiveChat.
            if (chatMessage.type == Message.Type.groupchat) {
                multiUserChat?.sendMessage(newMessage)
            } else {
                val receiverId =
                    ChatsManager.getAnotherUserIdFromGroupId(chatMessage.groupId)
                        ?: return false

                val jid = JidCreate.entityBareFrom(getUserJidString(receiverId))
                chatManager?.chatWith(jid)?.send(newMessage)
            }
            return true
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }
    }

    /**
     * Builds a message with no body and no type, carrying only the given id and addresses. Throws
     * when there is no connection.
     */
    fun createMessage(id: String, to: Jid, from: Jid): Message {
        val newMessage = XMPPConnection!!.stanzaFactory.buildMessageStanza().build()
        newMessage.stanzaId = id
        newMessage.to = to
        newMessage.from = from
        return newMessage
    }

    /**
     * Fire-and-forget: the save runs in a coroutine on app and the caller continues at once. The
     * arguments are reordered for the package-level function of the same name.
     */
    fun saveMessageLocal(
        message: MessageView,
        messageState: MessageState,
        from: String,
        groupId: String,
        messageDate: Date,
        contentType: MessageContentType,
    ) {
        app.launch {
            net.obvolio.familyquest.app.manager.saveMessageLocal(
                message,
                groupId,
                messageDate,
                messageState,
                from,
                contentType
            )
        }
    }

    /**
     * Obtained once, when the object is first initialised, and reused after that.
     */
    internal val messageDao = AppDatabase.getInstance().messageDao()


    /**
     * Builds the receipt for message with DeliveryReceiptManager and sends it. With no connection,
     * the receipt is dropped.
     */
    fun sendSeenReceipt(message: Message) {
        val receiptsReceipt: Message = DeliveryReceiptManager.receiptMessageFor(message)
        XMPPConnection?.sendStanza(receiptsReceipt)
    }

    /**
     * Resends failed messages first, then those still marked as sending, one at a time. Each
     * retrySendMessage suspends until it finishes, and a 50 ms pause separates sends. connect
     * calls this after init, so each retry finds the managers ready.
     */
    suspend fun retrySendFailedMessages() {
        val failedMessages = AppDatabase.getInstance().messageDao().getFailedMessagesImmediately()
        val sendingMessages =
            AppDatabase.getInstance().messageDao().getSendingMessagesImmediately()

        val allMessages = mutableListOf<ChatMessage>()
        allMessages.addAll(failedMessages)
        allMessages.addAll(sendingMessages)

        allMessages.forEach { message ->
            retrySendMessage(message)
            delay(50L)
        }
    }

    //region chat handling
    private var chatStateManager: ChatStateManager? = null

    /**
     * The one-to-one chat used by sendOneToOneMessage and by chat-state updates.
     * setCurrentActiveChat and setCurrentActiveChatState replace it.
     */
    private var currentActiveChat: Chat? = null

    private var chatManager: ChatManager? = null


    /**
     * Created in init, with archiving enabled for all messages.
     */
    internal var mamManager: MamManager? = null
    private var multiUserChatLightManager: MultiUserChatManager? = null
    /**
     * The circle room chosen by joinGroup. addChatListener attaches the room message listener to
     * it.
     */
    internal var multiUserChat: MultiUserChat? = null
    /**
     * Compared with the group id of incoming room messages to decide whether a notification is
     * sent.
     */
    var activeGroupId: String? = null
    private var roster: Roster? = null
    private var deliveryReceiptManager: DeliveryReceiptManager? = null

    /**
     * Both wrappers pass afterDate ahead of beforeDate to the package-level functions they
     * delegate to.
     */
    private suspend fun getAndSaveOneToOneChatHistory(
        toJidString: String,
        beforeDate: Date,
        afterDate: Date,
        isInitialCall: Boolean = false,
    ): Boolean = net.obvolio.familyquest.app.manager.getAndSaveOneToOneChatHistory(toJidString, afterDate, beforeDate, isInitialCall)

    private suspend fun getAndSaveMultiUserGroupHistory(
        groupId: String,
        beforeDate: Date,
        afterDate: Date,
        isInitialCall: Boolean = false,
    ): Boolean = net.obvolio.familyquest.app.manager.getAndSaveMultiUserGroupHistory(groupId, afterDate, beforeDate, isInitialCall)

    /**
     * Imports archived history in three passes, pausing 50 ms after each request: every circle
     * room, then users with a stored fetch time, then the remaining users. The window ends now
     * (timeline date, or device time if there is none). It starts at the stored time, or
     * MAX_CHAT_HISTORY_DAYS earlier for a first fetch flagged as initial.
     */
    internal suspend fun getChatsHistory() {
        val nowDate = TimelineManager.getDate() ?: Date()
        val lastTimesGroupsChatHistory = Preferences.lastTimesOfGettingChatHistoryForAllCirclesGroups
        // A circle with no stored entry gets the full window, flagged initial, so its older
        // messages receive initial states in saveHistoryMessagesInDataBase.
        CircleManager.getAllCirclesImmediately().forEach { group ->
            val lastTimeOfGettingChatHistory =
                lastTimesGroupsChatHistory.find { it.first == group.id }
            if (lastTimeOfGettingChatHistory == null) {
                getAndSaveMultiUserGroupHistory(
                    group.id,
                    nowDate,
                    Date(nowDate.time - MAX_CHAT_HISTORY_DAYS),
                    true
                )
            } else {
                getAndSaveMultiUserGroupHistory(
                    group.id,
                    nowDate,
                    Date(lastTimeOfGettingChatHistory.second)
                )
            }
            delay(50L)
        }


        val lastTimesUsersChatHistory = Preferences.lastTimesOfGettingChatHistoryForAllCirclesUsersGroups
        val allUsers = UserManager.getAllUsersFromDatabase()
        // this list is the ids of users that we haven't get their chat history because we don't have any message from that chat group yet
        val unHandledUsers: MutableList<String> = allUsers.groupBy { it.id }.keys.toMutableList()
        // Stored entries for ids that are no longer among the database users are ignored.
        lastTimesUsersChatHistory.filter { unHandledUsers.contains(it.first) }.forEach { lastChatHistoryGroup ->
            val chatId = getUserJidString(lastChatHistoryGroup.first)
            val lastTimeOfGettingChatHistory = Date(lastChatHistoryGroup.second)

            getAndSaveOneToOneChatHistory(
                chatId,
                nowDate,
                lastTimeOfGettingChatHistory,
                false
            )

            unHandledUsers.remove(lastChatHistoryGroup.first)
            delay(50L)
        }


        // The current user's own id is skipped, so no chat with oneself is fetched.
        unHandledUsers.forEach { userId ->
            if (userId != currentUser?.id) {
                getAndSaveOneToOneChatHistory(
                    getUserJidString(userId),
                    nowDate,
                    Date(nowDate.time - MAX_CHAT_HISTORY_DAYS),
                    true
                )
                delay(50L)
            }
        }
    }

    /**
     * Turns one page of archived messages into local rows, filters and de-duplicates them per chat
     * group, and upserts them. beforeTime and afterTime bound the database lookup used to remove
     * duplicates.
     */
    internal suspend fun saveHistoryMessagesInDataBase(
        groupId: String,
        isLastPage: Boolean,
        serverMessages: List<Forwarded<Message>>,
        chatGroupType: ChatGroupType,
        beforeTime: Long,
        afterTime: Long,
        isInitialCall: Boolean = false,
    ) {
        val messages: MutableList<ChatMessage> = mutableListOf()

        serverMessages.forEach { serverMessage ->
            val senderId =
                getSenderIdFromServerMessage(serverMessage.forwardedStanza)

            // On an initial import, one-to-one messages become SEEN. Room messages become SEEN
            // too, except those sent by the current user, which become DELIVERED. Later imports
            // mark everything DELIVERED. Example: an initial room page holding one message from
            // the current user and one from another member yields DELIVERED and SEEN.
            val messageState = when {
                isInitialCall && chatGroupType == ChatGroupType.ONE_TO_ONE -> MessageState.SEEN

                // messages in group sent by currentUser to group.
                isInitialCall && chatGroupType == ChatGroupType.MULTI_USER -> if (senderId == currentUser?.id) {
                    MessageState.DELIVERED
                } else {
                    MessageState.SEEN
                }

                else -> MessageState.DELIVERED
            }

            // Messages whose content-type element is missing or unknown are skipped. The time
            // comes from the archive's delay stamp, not from the local clock.
            val finalMessage =
                getLocalMessageFromServerMessage(
                    serverMessage.forwardedStanza,
                    messageState,
                    senderId,
                    groupId,
                    serverMessage.delayInformation.stamp.time
                ) ?: return@forEach
            messages.add(finalMessage)
        }
        Logger.debug("Chat", "Local messages: $messages")


        //filtering one to one messages because group Jid is created from senderId and receiverId, So some messages with different
        // actual group id like "456@uyt" for current user will get group id like "uyt@456"
        if (chatGroupType == ChatGroupType.ONE_TO_ONE) {
            messages.removeAll {
                XMPPManagerSaveHistoryFilter(
                    it
                )
            }
        }

        // Rows are handled per group id. For one-to-one pages, this separates conversations whose
        // ids differ only in order or case.
        messages.groupBy { it.groupId }.forEach { messagesToChatGroupId ->
            val orderedMessages =
                messagesToChatGroupId.value.toMutableList().apply {
                    // A single message needs no sorting. Larger lists are ordered by
                    // ChatMessageCreatedAtComparator.
                    if (size > 1) {
                        sortWith(ChatMessageCreatedAtComparator())
                    }
                }
            // On the last page, the chat group row is upserted from this group's last message in
            // page order, before sorting.
            if (isLastPage) {
                messagesToChatGroupId.value.lastOrNull()?.let {
                    val group = ChatsManager.getGroupFromMessage(it)
                    AppDatabase.getInstance().chatGroupDao().upsert(group)
                }
            }


            // remove duplicate messages
            val databaseMessages = ChatsManager.getGroupMessageBetweenDate(
                groupId,
                beforeTime,
                afterTime
            )

            // Stored messages of groupId between the two times are fetched. Any history message
            // that XMPPManagerSaveHistoryLocalFilter matches against one of them is dropped, so
            // importing the same window again adds no copies.
            databaseMessages.forEach { databaseMessage ->
                orderedMessages.removeAll { historyMessage ->
                    XMPPManagerSaveHistoryLocalFilter(databaseMessage)(historyMessage)
                }
            }
            AppDatabase.getInstance().messageDao().upsert(orderedMessages)
        }
    }

    /**
     * Maps an archived or received stanza to a ChatMessage, keeping the stanza id, body and type.
     * Returns null when the content type cannot be recovered.
     */
    internal fun getLocalMessageFromServerMessage(
        serverMessage: Message,
        messageState: MessageState,
        senderId: String,
        groupId: String,
        messageTime: Long,
    ): ChatMessage? {
        // Reads the value attribute of the content-type element and converts it with
        // toUpperUnderScoreWithRootLocale. The result is kept only if it equals a
        // MessageContentType constant name exactly; otherwise null is returned.
        val contentType =
            ((serverMessage.getExtensionElement(
                CONTENT_TYPE_ELEMENT_NAME,
                CONTENT_TYPE_NAME_SPACE
            ) as? StandardExtensionElement)?.attributes?.get(KEY_VALUE) ?: return null)
                .toUpperUnderScoreWithRootLocale()
                .let { name -> MessageContentType.values().firstOrNull { it.name == name } } ?: return null
        return ChatMessage(
            serverMessage.stanzaId,
            groupId,
            messageTime,
            messageState,
            senderId,
            contentType,
            serverMessage.body,
            serverMessage.type
        )
    }

    /**
     * Overload for built Message stanzas with a time in milliseconds, used by the acknowledgement
     * and room listeners. Like the other overload, it returns before the save runs.
     */
    internal fun saveMessageLocal(
        message: Message,
        messageState: MessageState,
        from: String,
        groupId: String,
        messageTime: Long,
    ) {
        app.launch {
            saveServerMessage(message, messageState, from, groupId, messageTime)
        }
    }

    /**
     * Adds the content-type element with a value attribute set to the enum name passed through
     * toCamelCaseWithRootLocale. getLocalMessageFromServerMessage reads it back. The same builder
     * is changed in place and returned.
     */
    private fun addNeededExtensionsToMessages(
        message: MessageBuilder,
        contentType: MessageContentType,
    ): MessageBuilder {
        message.addExtension(
            StandardExtensionElement.builder(
                CONTENT_TYPE_ELEMENT_NAME,
                CONTENT_TYPE_NAME_SPACE
            ).addAttribute(KEY_VALUE, contentType.name.toCamelCaseWithRootLocale())
                .build()
        )
        return message
    }

    fun getSenderIdFromServerMessage(message: Message): String {
        return if (message.type == Message.Type.groupchat)
            message.from.toString().substringAfter("/")
        else
            message.from.toString().substringBefore("@")
    }

    //JIDs are case-insensitive to the first slash ('/'). After that, they are case-sensitive
    fun getOneToOneGroupId(firstUserJid: Jid, secondUserJid: Jid): String {
        // Takes the part before @ of each JID, sorts the two ignoring case and joins them with @,
        // so argument order never matters. Example: b7@host and A3@host give A3@b7 either way
        // round.
        val groupIds = listOf(getIdFrom(firstUserJid.toString()), getIdFrom(secondUserJid.toString()))
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it })
        return groupIds.first() + "@" + groupIds.last()
    }

    /**
     * The text before the first @, or the whole string when it has no @.
     */
    fun getUserIdOrCircleIdFrom(
        jidAsString: String,
    ): String {
        return jidAsString.substringBefore("@")
    }

    /**
     * The text after the first /, or the whole string when it has no /.
     */
    fun getMucSenderId(groupJid: String): String {
        return groupJid.substringAfter("/")
    }

    //endregion chat handling

    internal suspend fun init() {
        // Runs on an authenticated connection, right after login in connect. joinGroup must set
        // multiUserChat before addChatListener, which attaches the room listener only when
        // multiUserChat is non-null. Smack managers are per connection, so running init after a
        // reconnect binds them to the new connection. Receipt requests are no longer added
        // automatically to outgoing messages.
        chatManager = ChatManager.getInstanceFor(XMPPConnection)
        deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(XMPPConnection)
        deliveryReceiptManager?.dontAutoAddDeliveryReceiptRequests()
        mamManager = MamManager.getInstanceFor(XMPPConnection)
        mamManager!!.enableMamForAllMessages()
        multiUserChatLightManager = MultiUserChatManager.getInstanceFor(XMPPConnection)
        chatStateManager = ChatStateManager.getInstance(XMPPConnection)
        currentCircle?.id?.let { groupId ->
            joinGroup(groupId)
        }
        addChatListener()
        initRoster()
        ChatsManager.deleteOldMessages()
    }

    /**
     * Accepts every incoming subscription request and asks each known user for a subscription. It
     * then records the presence of each roster entry in usersPresenceStates and passes it to the
     * presence listener. Any failure is logged, which can leave these steps half done.
     */
    private suspend fun initRoster() {
        try {
            roster = Roster.getInstanceFor(XMPPConnection)
            if (roster?.isLoaded == false) {
                roster?.reload()
            }
            Logger.debug("XMPP", "Roster entries ${roster?.entries}")
            roster?.subscriptionMode = Roster.SubscriptionMode.accept_all
            val users = UserManager.getAllUsersFromDatabase()

            users.forEach {
                // The user id also serves as the roster name, and no roster groups are given.
                roster?.createItemAndRequestSubscription(getUserJid(it.id), it.id, null)
            }
            roster?.entries?.forEach { entry ->
                val userJid =
                    getUserIdOrCircleIdFrom(entry.jid.toString())

                // An entry is skipped when its presence or the timeline date is missing.
                val presence = roster?.getPresence(entry.jid) ?: return@forEach
                val date = TimelineManager.getDate() ?: return@forEach
                usersPresenceStates[userJid] =
                    presence.type to date.time
                presenceStateListener?.onPresenceChanged(
                    presence.type,
                    userJid
                )

            }

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Joins the room groupId@conference.<domain> with the current user id as nickname, asking the
     * room for no history on entry; getChatsHistory fetches history separately. A room that is
     * already joined is left as it is. Errors are logged and swallowed.
     */
    private fun joinGroup(groupId: String) {
        try {
            val mucJid = JidCreate.entityBareFrom(getCircleJidString(groupId))
            multiUserChat = multiUserChatLightManager?.getMultiUserChat(mucJid)
            if (multiUserChat?.isJoined == false) {
                Logger.debug("XMPP", "Joining group")

                val resourcePart = Resourcepart.from(currentUser?.id)
                val mucEnterConfiguration =
                    multiUserChat?.getEnterConfigurationBuilder(resourcePart)
                mucEnterConfiguration?.requestNoHistory()
                multiUserChat?.join(mucEnterConfiguration?.build())
                Logger.debug("XMPP", "Joined to group, isJoined:${multiUserChat?.isJoined}")
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Registers five listeners: outgoing one-to-one messages, incoming one-to-one messages,
     * delivery receipts, room messages and presence. Database saves and handler objects run in
     * coroutines on app.
     */
    private fun addChatListener() {
        //region send message
        chatManager?.addOutgoingListener { to, messageBuilder, _ ->
            val dateForServerFormat = TimelineManager.getDate() ?: return@addOutgoingListener
            // Fires for every message sent through a ChatManager chat, whether from
            // sendOneToOneMessage or retrySendMessage. It saves the message as SENDING under the
            // sorted group id.
            val groupId = getOneToOneGroupId(
                getUserJid(currentUser?.id ?: return@addOutgoingListener),
                to
            )

            val message = messageBuilder.build()

            saveMessageLocal(
                message,
                MessageState.SENDING,
                currentUser?.id ?: return@addOutgoingListener,
                groupId = groupId,
                dateForServerFormat.time
            )

            val body = messageBuilder.body
            val messageId = messageBuilder.stanzaId
            Logger.debug("XMPP", "New message to $to: $body" + "messageId:$messageId")
        }
        //endRegion send message

        chatManager?.addIncomingListener { from, message, chat ->
            app.launch {
                ChatMessageReceiver(from, message, chat)()
            }
        }

        // Receipts identify the original message by receiptId. MessageSeenHandler works out which
        // stored message to update.
        deliveryReceiptManager?.addReceiptReceivedListener { fromJid, toJid, receiptId, receiptReceivedEvent ->
            Logger.debug(
                "XMPP",
                "fromJid: ${fromJid}}, toJid: ${toJid}}, receiptId: ${receiptId}, receipt:${receiptReceivedEvent}"
            )
            app.launch {
                MessageSeenHandler(receiptId, fromJid, toJid)()
            }
        }

        multiUserChat?.addMessageListener { newServerMessage ->
            Logger.debug(
                "XMPP",
                "received message from group, message: $newServerMessage"
            )

            // Without a timeline date, the room message is neither saved nor notified.
            val date = TimelineManager.getDate() ?: return@addMessageListener
            val from =
                getSenderIdFromServerMessage(newServerMessage)

            // The room's bare name, the text before @, is the circle id used as the group id.
            val groupId = getIdFrom(newServerMessage.from.toString())

            //region save message in database
            val state =
                if (from == currentUser?.id) {
                    MessageState.SENT
                } else {
                    MessageState.DELIVERED
                }

            saveMessageLocal(
                newServerMessage,
                state,
                from,
                groupId,
                date.time
            )
            //endregion save message in database
            if (activeGroupId != null && (activeGroupId == groupId || from == currentUser?.id)) return@addMessageListener
            app.launch {
                ChatNotificationSender(from, groupId, newServerMessage)()
            }
        }

        // A synchronous listener, so it runs in stanza order on Smack's processing thread. The
        // type filter guarantees that the cast succeeds.
        XMPPConnection?.addSyncStanzaListener({ stanza ->
            val presence = stanza as Presence
            val presenceType = presence.type
            val from = presence.from
            Logger.debug("XMPP", "presenceType: $presenceType from: $from")

            // Stored by the text before @, so u7@host/c1 is stored as u7. A room's presence is
            // stored under the circle id.
            val userId = getIdFrom(presence.from.toString())
            val date = TimelineManager.getDate()
            if (date != null) {
                usersPresenceStates[userId] =
                    Pair(presenceType, date.time)
            }
            presenceStateListener?.onPresenceChanged(
                newPresenceType = presenceType,
                from = userId
            )
        }, StanzaTypeFilter(Presence::class.java))
    }

    /**
     * When not connected, it launches connect and returns without changing the chat. A null id
     * clears the active chat.
     */
    fun setCurrentActiveChat(withId: String?) {
        if (!isConnectedAndAuthenticated) {
            app.launch {
                connect()
            }
            return
        }
        if (withId != null) {
            val jid = JidCreate.entityBareFrom(getUserJidString(withId))
            currentActiveChat = chatManager?.chatWith(jid)
            return
        }
        currentActiveChat = null
    }

    /**
     * Also replaces currentActiveChat with the chat for chatWithUserId before setting the state on
     * it. When not connected, it only launches connect.
     */
    fun setCurrentActiveChatState(newState: ChatState, chatWithUserId: String) {
        try {
            // in order to set chat's state, the chat should be connected
            if (!isConnectedAndAuthenticated) {
                app.launch {
                    connect()
                }
                return
            }

            this.currentActiveChat =
                chatManager?.chatWith(JidCreate.entityBareFrom(getUserJidString(chatWithUserId)))

            chatStateManager?.setCurrentState(newState, this@XMPPManager.currentActiveChat)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * True only for an available presence recorded within SENDING_ONLINE_PRESENCE_STATE_INTERVAL
     * (180,000 ms). Example: recorded at 1,000,000 and checked at 1,100,000 gives a difference of
     * 100,000, so true; checked at 1,200,000, the difference is 200,000, so false.
     */
    fun isOnline(userId: String): Boolean {
        val nowDate = TimelineManager.getDate()?.time ?: return false
        val userPresenceState = getPresenceType(userId) ?: return false


        if (userPresenceState.first == Presence.Type.available) {
            return (nowDate - userPresenceState.second) < SENDING_ONLINE_PRESENCE_STATE_INTERVAL
        }
        return false
    }

    /**
     * When not connected, it connects first in a coroutine and sends only if connect succeeds.
     */
    fun sendOnlineState() {
        if (!isConnectedAndAuthenticated) {
            app.launch {
                if (!connect()) return@launch
                val presence = (XMPPConnection ?: return@launch).stanzaFactory
                    .buildPresenceStanza()
                    .ofType(Presence.Type.available)
                    .build()
                XMPPConnection?.sendStanza(presence)
            }
            return
        }

        val presence = XMPPConnection!!.stanzaFactory
            .buildPresenceStanza()
            .ofType(Presence.Type.available)
            .build()
        XMPPConnection?.sendStanza(presence)
    }

    /**
     * Same path as sendOnlineState, but with an unavailable presence.
     */
    fun sendOfflineState() {
        if (!isConnectedAndAuthenticated) {
            app.launch {
                if (!connect()) return@launch
                val presence = (XMPPConnection ?: return@launch).stanzaFactory
                    .buildPresenceStanza()
                    .ofType(Presence.Type.unavailable)
                    .build()
                XMPPConnection?.sendStanza(presence)
            }
            return
        }

        val presence = XMPPConnection!!.stanzaFactory
            .buildPresenceStanza()
            .ofType(Presence.Type.unavailable)
            .build()
        XMPPConnection?.sendStanza(presence)
    }

    /**
     * The text before the first @. With no @, the whole string.
     */
    fun getIdFrom(jidAsString: String): String {
        return jidAsString.substringBefore("@")
    }

    /**
     * Null until a presence for this id has been recorded.
     */
    fun getPresenceType(userId: String): Pair<Presence.Type, Long>? {
        return usersPresenceStates[userId]
    }

    /**
     * Ignores the update when there is no timeline date.
     */
    fun setPresenceType(userId: String, presenceType: Presence.Type) {
        val date = TimelineManager.getDate() ?: return
        usersPresenceStates[userId] = Pair(presenceType, date.time)
    }

    /**
     * Resolves by DNS and returns the address as text; a literal IP comes back unchanged. Throws
     * UnknownHostException on failure, which the catch in connect logs.
     */
    fun getIpAddressFromHostName(serverName: String): String {
        val address = InetAddress.getByName(serverName)
        val ipAddress = address.hostAddress
        Logger.debug("XMPP", "server address $ipAddress")
        return ipAddress
    }

    //region addListeners
    interface MessageReceivedListener {
        fun onChatStateChangedListener(from: Jid, message: Message, chat: Chat)
    }

    /**
     * Delegates to chatStateManager, which exists only after init. Before that, the call does
     * nothing.
     */
    fun addChatStateListener(chatStateListener: ChatStateListener) {
        chatStateManager?.addChatStateListener(chatStateListener)
    }

    fun removeChatStateListener(chatStateListener: ChatStateListener) {
        chatStateManager?.removeChatStateListener(chatStateListener)
    }

    internal var messageReceivedListener: MessageReceivedListener? = null
    /**
     * Single slot: a new registration replaces the previous one, and removeMessageReceiverListener
     * clears the slot whoever set it.
     */
    fun addMessageReceiverListener(messageReceivedListener: MessageReceivedListener) {
        this.messageReceivedListener = messageReceivedListener
    }

    interface MessageSeenListener {
        fun onMessageSeenListener(from: Jid, to: Jid, messageId: String)
    }

    internal var messageSeenListener: MessageSeenListener? = null
    /**
     * Single slot, replaced by each call and cleared by removeMessageSeenListener.
     */
    fun addMessageSeenListener(messageSeenListener: MessageSeenListener) {
        this.messageSeenListener = messageSeenListener
    }

    interface PresenceStateListener {
        // when peer send presence state, users should set the type of newPresenceType to our hashMap to change the state icon
        fun onPresenceChanged(
            newPresenceType: Presence.Type?,
            from: String
        )
    }

    internal var presenceStateListener: PresenceStateListener? = null
    /**
     * Single slot. The presence listener and initRoster call it with the user id, the text before
     * @.
     */
    fun addPresenceStateListener(presenceStateListener: PresenceStateListener) {
        this.presenceStateListener = presenceStateListener
    }
    //endregion addListeners

    //region remove listeners
    fun removeMessageReceiverListener() {
        this.messageReceivedListener = null
    }

    fun removePresenceStateListener() {
        this.presenceStateListener = null
    }

    fun removeMessageSeenListener() {
        this.messageSeenListener = null
    }
    //endregion remove listeners

    fun getCurrentActiveChat(): Chat? {
        return currentActiveChat
    }

    internal const val port = 32227
    /**
     * Maps id to the last presence type paired with the timeline time in milliseconds at which it
     * was recorded.
     */
    internal var usersPresenceStates: HashMap<String, Pair<Presence.Type, Long>> = hashMapOf()
    private const val DOMAIN_NAME = "xmpp-server.example"
    /**
     * 3 × 60 × 1000 = 180,000 ms, the age limit isOnline applies to an available presence.
     */
    const val SENDING_ONLINE_PRESENCE_STATE_INTERVAL = 3 * 60 * 1000L
    const val CONTENT_TYPE_NAME_SPACE = "urn:xmpp:content-type"
    const val CONTENT_TYPE_ELEMENT_NAME = "content-type"
    const val KEY_VALUE = "value"
    private const val MAX_HISTORY_PAGE_MESSAGE_COUNT_SIZE = 500

    /**
     * 10 × 1000 = 10,000 ms for the whole of connect, from building the configuration through init
     * and the retries.
     */
    private const val TIMEOUT_OF_XMPP_SERVER_CONNECTION = 10 * 1000L

    /**
     * For example, circle c1 becomes c1@conference.<DOMAIN_NAME>.
     */
    fun getCircleJidString(groupId: String) =
        "$groupId@conference.${DOMAIN_NAME}"

    fun getUserJidString(anotherUserId: String) =
        "$anotherUserId@$DOMAIN_NAME"

    fun getUserJid(id: String): EntityBareJid =
        JidCreate.entityBareFrom("$id@$DOMAIN_NAME")

    /**
     * Holds 60 days in milliseconds: 60 × 24 × 60 × 60 × 1000 = 5,184,000,000. getChatsHistory
     * subtracts it from a time in milliseconds.
     */
    const val MAX_CHAT_HISTORY_DAYS = 60 * 24 * 60 * 60 * 1000L
}
