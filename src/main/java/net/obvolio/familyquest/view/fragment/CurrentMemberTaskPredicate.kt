/*
 * Task filter, usable as a (Task) -> Boolean, that matches tasks assigned to the given circle
 * member by id.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Task

class CurrentMemberTaskPredicate(private val currentCircleMember: CircleMember) : (Task) -> Boolean {
    override fun invoke(it: Task): Boolean = it.assignMemberId == currentCircleMember.id
}
