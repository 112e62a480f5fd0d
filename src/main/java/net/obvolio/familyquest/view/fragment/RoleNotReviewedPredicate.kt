/*
 * Predicate that is true for circle members whose role has not yet been reviewed.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.CircleMember

private object RoleNotReviewedPredicate : (CircleMember) -> Boolean {
    override fun invoke(circleMember: CircleMember): Boolean =
        !circleMember.roleReviewed
}
