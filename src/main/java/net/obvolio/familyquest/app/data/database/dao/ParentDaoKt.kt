/*
 * Deletes through dao every receiver element that equals none in elements.
 */
@file:JvmName("ParentDaoKt")

package net.obvolio.familyquest.app.data.database.dao

suspend fun <T> Iterable<T>.deleteAllUnavailableIn(elements: Iterable<T>, dao: ParentDao<T>) {
    val unavailableElements = minus(elements)
    dao.delete(unavailableElements)
}
