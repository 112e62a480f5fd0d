/*
 * Handles the menu's broadcast action. It shows the broadcast tutorial until that has been
 * watched, then a subscription prompt once three or more broadcast messages have been sent, and
 * otherwise opens the message dialog.
 */
package net.obvolio.familyquest.view.manager

import net.obvolio.familyquest.R
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.ActionTutorialsFragment
import net.obvolio.familyquest.view.fragment.HomeFragment

internal suspend fun sendBroadcastFromMenu(fragment: HomeFragment) {
    try {
        if (!Preferences.isSendBroadcastTutorialWatched) {
            ActionTutorialsFragment.showSendBroadcastTutorial(fragment)
        } else {
            // With a count of 2 the message dialog opens on the menu manager's shared coroutine
            // scope; at 3 the subscribe dialog appears.
            if (Preferences.getUserSendBroadcastMessageCount() >= 3) {
                DialogManager.showSubscribeDialog(
                    fragment.activity as MainActivity,
                    R.drawable.broadcast_subscription_popup_image,
                    R.string.broacast_subscribe_popup_title,
                    R.string.broacast_subscribe_popup_content_text,
                    "broadcast_message"
                )
            } else DialogManager.showBroadcastMessageDialog(
                activity = fragment.activity as MainActivity,
                coroutineScope = MapHamburgerMenuManager.mCoroutineScope
            )
        }
    } catch (e: Exception) {
        // Only the exception is logged here, with no message, unlike the add-place and add-quest
        // handlers.
        Logger.error(e)
    }
}
