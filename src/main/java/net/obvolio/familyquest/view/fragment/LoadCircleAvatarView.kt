/*
 * Sets the circle image view to the avatar PicturesManager returns for the current circle.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle

internal suspend fun FamilyFragment.loadCircleAvatarView() {
    _binding.circleImageView.setImageBitmap(PicturesManager.getCircleAvatar(getCurrentCircle()))
}
