/*
 * Returns null for a null argument. Otherwise it returns true when the sizes match and every
 * element of the argument is in the receiver. Counts are not compared, so [a, a, b] against [a, b,
 * b] gives true.
 */
package net.obvolio.familyquest.extension

infix fun <T> Collection<T>.sameContentWith(collection: Collection<T>?): Boolean? =
    collection?.let { size == collection.size && containsAll(collection) }
