/*
 * Predicate that is true for a user whose id equals the stored id, used with removeAll.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.data.database.entity.User

internal class AnotherUserFilter(private val anotherUserId: String?) : (User) -> Boolean {
    override fun invoke(it: User): Boolean {
        return it.id.equals(anotherUserId)
    }
}
