/*
 * Puts the given chat group's image into the circle group card's image view; exceptions reach the
 * caller.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.ChatGroup

internal class LoadGroupImageAction(
	private val fragment : GroupListFragment,
	private val group: ChatGroup
) {
	suspend operator fun invoke() {
		fragment._binding.circleGroupCard.groupListImageView.setImageBitmap(group.getImage())
	}
}
