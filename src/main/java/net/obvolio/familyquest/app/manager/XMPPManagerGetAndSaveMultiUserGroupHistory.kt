package net.obvolio.familyquest.app.manager

import java.util.Date

import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

import org.jivesoftware.smackx.mam.MamManager

/**
 * Fetches the group's archive between afterDate and beforeDate, newest page first, and stores each
 * page. Returns false on any exception, true otherwise.
 */
suspend fun getAndSaveMultiUserGroupHistory(
        groupId: String,
        afterDate: Date,
        beforeDate: Date,
        isInitialCall: Boolean
): Boolean {

    try {

        val mAmManager = MamManager.getInstanceFor(XMPPManager.multiUserChat)
        val mamQueryArgsBuilder = MamManager.MamQueryArgs.builder()
                .setResultPageSize(500)
                .queryLastPage()
                .limitResultsSince(afterDate)
                .limitResultsBefore(beforeDate)

        var mamQueryResult = mAmManager.queryArchive(mamQueryArgsBuilder.build())
        var messages = mamQueryResult.page.forwarded
        // The second argument is true only for the first page; later pages pass false.
        XMPPManager.saveHistoryMessagesInDataBase(groupId, true, messages, ChatGroupType.MULTI_USER, beforeDate.time, afterDate.time, isInitialCall)

        Logger.debug("XMPP", "First page messages count = ${messages.size}")

        if (!mamQueryResult.isComplete) {
            // Page backwards through the archive until an empty page comes back
            while (messages.isNotEmpty()) {
                // Requesting the page before the archive id of the oldest message of the last page
                // makes the next query return the page just before it. The loop ends when a page
                // comes back empty.
                mamQueryArgsBuilder.beforeUid(mamQueryResult.page.mamResultExtensions.first().id)

                mamQueryResult = mAmManager.queryArchive(mamQueryArgsBuilder.build())
                messages = mamQueryResult.page.forwarded

                Logger.debug("XMPP", "Next page messages count = ${messages.size}")

                XMPPManager.saveHistoryMessagesInDataBase(groupId, false, messages, ChatGroupType.MULTI_USER, beforeDate.time, afterDate.time, isInitialCall)
            }
        }

        // Records the creation time of the group's stored last message as the new fetch mark.
        // Nothing is saved if the group or message is absent.
        val lastRemoteCircleMessage = ChatsManager.getGroupById(groupId)?.lastMessageId?.let { ChatsManager.getMessageById(it) }

        if (lastRemoteCircleMessage != null) {
            Preferences.setLastTimesOfGettingChatHistoryForCircleGroup(Pair(groupId, lastRemoteCircleMessage.createdAt))
        }
    } catch (e: Exception) {
        Logger.error(e)
        return false
    }

    return true
}
