/*
 * Redraws one member circle after a selection change, reading the member from the view's tag.
 */
package net.obvolio.familyquest.view.fragment

import de.hdodenhof.circleimageview.CircleImageView

import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.extension.dpToPixels

class MemberAvatarRefresher(
    private val circleMemberView: CircleImageView,
    private val selectedMemberView: CircleImageView
) {
    suspend fun refresh() {
        // Views whose tag is not a UserState are left untouched.
        val state = circleMemberView.tag as? UserState ?: return
        // Compares the views themselves, not member data: only the tapped circle gets the bordered
        // plain avatar, and every other circle gets the borderless overlay.
        if (circleMemberView == selectedMemberView) {
            circleMemberView.borderWidth = 3.dpToPixels().toInt()
            circleMemberView.setImageBitmap(PicturesManager.getUserAvatar(state))
        } else {
            circleMemberView.borderWidth = 0
            circleMemberView.setImageBitmap(PicturesManager.getUserAvatarWithOverlay(state))
        }
    }
}
