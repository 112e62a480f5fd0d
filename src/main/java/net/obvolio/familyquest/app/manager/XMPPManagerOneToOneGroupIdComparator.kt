package net.obvolio.familyquest.app.manager

import java.util.Comparator

/**
 * Wraps any String comparator and passes each comparison of group ids to it unchanged.
 */
class XMPPManagerOneToOneGroupIdComparator<T : Comparator<String>>(private val comparator: T) : Comparator<String> {

    override fun compare(groupId01: String, groupId02: String): Int {
        return comparator.compare(groupId01, groupId02)
    }
}
