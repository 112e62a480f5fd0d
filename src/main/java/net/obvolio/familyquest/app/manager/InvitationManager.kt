/*
 * Converts between invite codes and deep links built from one fixed prefix. Building appends the
 * code to that prefix, and parsing strips it off again.
 */
package net.obvolio.familyquest.app.manager

import android.net.Uri
import net.obvolio.familyquest.util.Logger

object InvitationManager {

    private const val INVITE_MEMBERS_DEEP_LINK_PREFIX = "https://invites.example/?in-app-invite="

    fun getInviteCode(deepLink: Uri): String? {
        Logger.debug("Get invite code from deep link started")
        val deepLinkString = deepLink.toString()
        // A link without the prefix gives null. A link equal to the prefix gives an empty code.
        val invitationCode = if (deepLinkString.startsWith(INVITE_MEMBERS_DEEP_LINK_PREFIX)) {
            deepLinkString.removePrefix(INVITE_MEMBERS_DEEP_LINK_PREFIX)
        } else {
            null
        }

        Logger.debug("invite code is :$invitationCode")
        return invitationCode
    }

    fun buildInviteCodeDeepLink(invitationCode: String): Uri {
        return Uri.parse("$INVITE_MEMBERS_DEEP_LINK_PREFIX$invitationCode")
    }
}
