/*
 * Fetches the one-to-one chat history with one peer between two dates from the server's message
 * archive and stores it locally. If the connection is not ready it only starts connecting and
 * returns false, and it also returns false when no archive manager exists or the server does not
 * support it. The newest page of up to 500 messages for the peer is saved with the first-page flag
 * true. Older pages are then saved with false until an empty page comes back. There is no
 * try/catch here, so query and storage errors reach the caller.
 */
package net.obvolio.familyquest.app.manager

import java.util.Date

import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.impl.JidCreate

suspend fun getAndSaveOneToOneChatHistory(
        toJidString: String,
        afterDate: Date,
        beforeDate: Date,
        isInitialCall: Boolean
): Boolean {

    // Connecting is only started here, and no history is fetched on this call.
    if (!XMPPManager.isConnectedAndAuthenticated) {
        XMPPManager.connect()
        return false
    }
    val mAmManager = XMPPManager.mamManager ?: return false
    if (!mAmManager.isSupported) return false

    val mamQueryArgsBuilder = MamManager.MamQueryArgs.builder()
            .setResultPageSize(500)
            .queryLastPage()
            .limitResultsToJid(JidCreate.from(toJidString))
            .limitResultsSince(afterDate)
            .limitResultsBefore(beforeDate)

    var mamQueryResult = mAmManager.queryArchive(mamQueryArgsBuilder.build())
    var messages = mamQueryResult.page.forwarded

    Logger.debug("XMPP", "First page messages count = ${messages.size}")

    // This throws if there is no current user. The group id is built from the current user's id
    // and the peer's id.
    val currentUser = getCurrentUser()!!
    val groupId = ChatsManager.getOneToOneGroupId(currentUser.id, XMPPManager.getIdFrom(toJidString))
    XMPPManager.saveHistoryMessagesInDataBase(groupId, true, messages, ChatGroupType.ONE_TO_ONE, beforeDate.time, afterDate.time, isInitialCall)

    if (!mamQueryResult.isComplete) {
        // Page backwards through the archive until an empty page comes back
        while (messages.isNotEmpty()) {
            // Each page is requested before the archive id of the oldest message of the previous page,
            // stepping back until a page is empty.
            mamQueryArgsBuilder.beforeUid(mamQueryResult.page.mamResultExtensions.first().id)

            // This reads XMPPManager.mamManager again instead of the local mAmManager, and the !!
            // throws if that value has become null since the check above.
            mamQueryResult = XMPPManager.mamManager!!.queryArchive(mamQueryArgsBuilder.build())
            messages = mamQueryResult.page.forwarded

            Logger.debug("XMPP", "Next page messages count = ${messages.size}")

            XMPPManager.saveHistoryMessagesInDataBase(groupId, false, messages, ChatGroupType.ONE_TO_ONE, beforeDate.time, afterDate.time, isInitialCall)
        }
    }

    val toId = XMPPManager.getIdFrom(toJidString)
    val lastRemoteCircleMessage = ChatsManager.getGroupById(groupId)?.lastMessageId?.let { ChatsManager.getMessageById(it) }

    // The time is stored under the peer's id, and only when the group has a last message saved
    // locally.
    if (lastRemoteCircleMessage != null) {
        Preferences.setLastTimesOfGettingChatHistoryForUserGroup(Pair(toId, lastRemoteCircleMessage.createdAt))
    }

    return true
}
