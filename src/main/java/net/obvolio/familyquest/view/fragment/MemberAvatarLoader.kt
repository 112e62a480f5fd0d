/*
 * Sets one member's avatar in a circular view, suspending while the picture is fetched. The member
 * currently assigned on the fragment gets the plain avatar with a 3 dp border, and any other
 * member gets the overlaid avatar with no border.
 */
package net.obvolio.familyquest.view.fragment

import de.hdodenhof.circleimageview.CircleImageView

import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.util.Logger

class MemberAvatarLoader(
    private val state: UserState,
    private val fragment: NewQuestFragment,
    private val memberView: CircleImageView
) {
    suspend fun load() {
        try {
            if (state == fragment.assignMember) {
                memberView.setImageBitmap(PicturesManager.getUserAvatar(state))
                memberView.borderWidth = 3.dpToPixels().toInt()
            } else {
                memberView.setImageBitmap(PicturesManager.getUserAvatarWithOverlay(state))
                memberView.borderWidth = 0
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
