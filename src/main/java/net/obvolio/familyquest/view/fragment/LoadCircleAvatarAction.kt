/*
 * Shows the current circle's avatar, from PicturesManager, in the circle group card's image view;
 * exceptions reach the caller.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.getCurrentCircle

internal class LoadCircleAvatarAction(private val fragment : GroupListFragment) {
	suspend operator fun invoke() {
		fragment._binding.circleGroupCard.groupListImageView.setImageBitmap(PicturesManager.getCircleAvatar(getCurrentCircle()))
	}
}
