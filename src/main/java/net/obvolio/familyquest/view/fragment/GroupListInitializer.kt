/*
 * Fills the group list screen from a list of chat groups for the current circle. run reads the
 * circle and its users, and stops with an empty view when the circle has fewer than two users.
 * Otherwise it fills the circle group card: with the circle name and avatar when no multi-user
 * group matches the circle id, or with that group's name and a preview of its last message. It
 * then keeps the one-to-one groups that include the current user, stores them on the fragment and
 * gives a copy to the adapter. Any exception is logged, and the remaining steps are skipped.
 */
package net.obvolio.familyquest.view.fragment

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger

/**
 * allGroups is only read here, and the results are written into the fragment's binding, fields and
 * adapter.
 */
internal class GroupListInitializer(private val fragment: GroupListFragment,
                                    private val allGroups: List<ChatGroup>)
{
    /**
     * scope is used only to launch the avatar and group image loads, so run returns without
     * waiting for them.
     */
    suspend fun run(scope: CoroutineScope)
    {
        try
        {
            // A missing circle or user list returns silently and leaves every view as it was.
            val circle = currentCircle ?: return
            val currentCircleUsers = circle.getUsers() ?: return

            // Zero or one user means there is nobody to chat with, so the card is hidden and
            // showEmptyView gets the count.
            if (currentCircleUsers.isEmpty() || currentCircleUsers.size == 1)
            {
                fragment._binding.circleGroupCard.root.hide()
                fragment.showEmptyView(currentCircleUsers.size)

                return
            }

            // A circle's multi-user group is found by having the same id as the circle.
            var currentCircleGroup = allGroups.firstOrNull { it.type == ChatGroupType.MULTI_USER
                                                             && it.id == currentCircle?.id }

            // With no group yet, the card shows the circle name and avatar, with no message line.
            if(currentCircleGroup == null)
            {
                fragment._binding.circleGroupCard.root.show()
                fragment._binding.circleGroupCard.textViewGroupListTopic.text = currentCircle?.name
                fragment._binding.circleGroupCard.textViewGroupListMessage.hide()
                scope.launch { LoadCircleAvatarAction(fragment)() }
            }

            currentCircleGroup?.let {
                fragment._binding.circleGroupCard.root.show()
                fragment._binding.circleGroupCard.textViewGroupListTopic.text = it.getName()
                val lastMessageId = it.lastMessageId

                // Without a last message id, or a stored message for it, the message, date and
                // time views are not changed.
                if (lastMessageId != null)
                {
                    ChatsManager.getMessageById(lastMessageId)?.let { lastMessage ->
                        fragment._binding.circleGroupCard.textViewGroupListMessage.show()
                        // Image and location messages show an icon and a fixed label instead of a
                        // body.
                        when (lastMessage.contentType)
                        {
                            MessageContentType.TEXT ->
                            {
                                fragment._binding.circleGroupCard.textViewGroupListMessage.text = lastMessage.body
                                fragment._binding.circleGroupCard.messageIconImageView.hide()
                            }
                            MessageContentType.IMAGE ->
                            {
                                fragment._binding.circleGroupCard.messageIconImageView.setImageResource(R.drawable.image_place_holder)
                                fragment._binding.circleGroupCard.messageIconImageView.show()
                                fragment._binding.circleGroupCard.textViewGroupListMessage.text = Resources.getString(R.string.image)
                            }
                            MessageContentType.LOCATION ->
                            {
                                fragment._binding.circleGroupCard.messageIconImageView.setImageResource(R.drawable.location_gray_icon)
                                fragment._binding.circleGroupCard.messageIconImageView.show()
                                fragment._binding.circleGroupCard.textViewGroupListMessage.text =
                                        Resources.getString(R.string.location)
                            }
                            else -> {fragment._binding.circleGroupCard.textViewGroupListMessage.text = null}

                        }

                        fragment._binding.circleGroupCard.textViewGroupListDate.text =
                                DateUtils.getHistoryScreenDate(Date(lastMessage.createdAt))

                        // The device's 24-hour setting picks the format; otherwise the time gets
                        // an AM/PM marker.
                        fragment._binding.circleGroupCard.textViewGroupListTime.text = if(DateUtils.is24HourFormat())
                            DateUtils.formatTime(lastMessage.createdAt) else DateUtils.formatTimeWithMarker(lastMessage.createdAt)

                        // The group image is loaded only when a last message was found.
                        scope.launch { LoadGroupImageAction(fragment, it)() }

                        // The preview is highlighted only when the message is unseen and was sent
                        // by someone else, so the user's own unseen message stays gray.
                        if((lastMessage.messageState != MessageState.SEEN) &&
                           (lastMessage.senderId != currentUser?.id))
                        {
                            fragment._binding.circleGroupCard.textViewGroupListMessage.setTextColor(
                                    Resources.getColor(R.color.colorPrimary))
                        }
                        else
                        {
                            fragment._binding.circleGroupCard.textViewGroupListMessage.setTextColor(
                                    Resources.getColor(R.color.gray_light))
                        }
                    }
                }
            }

            // One-to-one group ids hold the member ids separated by '@'
            fragment.currentCircleOneToOneGroups = allGroups.filter {
                // For example, the id "a@b" matches when the current user id is "b". A null
                // current user matches no group.
                it.type == ChatGroupType.ONE_TO_ONE && it.id.split("@")
                    .contains(currentUser?.id)
            }

            // The empty view is shown here while the circle card keeps whatever state it was given
            // above.
            if (fragment.currentCircleOneToOneGroups.isNullOrEmpty())
            {
                fragment.showEmptyView(currentCircleUsers.size)
                return
            }

            fragment.hideEmptyView(currentCircleUsers.size)

            // The adapter gets a new list, so later changes to it do not alter the stored groups.
            fragment.groupListAdapter.groupList = fragment.currentCircleOneToOneGroups.toMutableList()
        }
        catch (ex: Exception) { Logger.error(ex) }
    }
}
